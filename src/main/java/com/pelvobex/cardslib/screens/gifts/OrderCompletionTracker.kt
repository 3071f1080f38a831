/*
 * Remembers in memory that an order was just completed and persists its time under
 * "ORDER_COMPLETE" only when saveOrderCompletion is called, so markOrderComplete must come first.
 */
package com.pelvobex.cardslib.screens.gifts

import com.pelvobex.cardslib.util.android.PrefsHelper

object OrderCompletionTracker {
    /**
     * The tracker itself, under the name its callers use.
     */
    @JvmField
    val instance = this

    private var orderCompletePending = false
    /**
     * isOrderPromptExpired turns true once more than 12 hours (43,200,000 ms) have passed since
     * the stored time, and a stored 0 from a reset makes it true at once.
     */
    private var orderWindowMillis: Int = 12 * 60 * 60 * 1000

    fun markOrderComplete() {
        orderCompletePending = true
    }

    fun saveOrderCompletion(resetFrequency: Boolean) {
        if (resetFrequency) {
            orderCompletePending = false
            PrefsHelper.putLongAsync("ORDER_COMPLETE", 0L)
            return
        }
        if (!orderCompletePending) return
        PrefsHelper.putLongAsync("ORDER_COMPLETE", System.currentTimeMillis())
        orderCompletePending = false
    }

    fun isOrderPromptExpired(): Boolean {
        val lastOrderTime = PrefsHelper.getLong("ORDER_COMPLETE")
        return System.currentTimeMillis() - lastOrderTime > orderWindowMillis
    }
}
