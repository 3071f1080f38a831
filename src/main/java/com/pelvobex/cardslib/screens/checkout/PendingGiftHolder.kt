package com.pelvobex.cardslib.screens.checkout

import com.pelvobex.cardslib.screens.gifts.cart.CartRow

/**
 * One process-wide slot; takePendingItem hands out an item at most once, then empties it.
 */
object PendingGiftHolder {

    private var pendingItem: CartRow? = null

    fun setPendingItem(item: CartRow?) {
        pendingItem = item
    }

    fun takePendingItem(): CartRow? {
        val item = pendingItem
        pendingItem = null
        return item
    }

    fun clearPendingItem() {
        pendingItem = null
    }
}
