package com.pelvobex.cardslib.screens.checkout

import com.pelvobex.cardslib.screens.gifts.cart.CartRow

/**
 * A [OnChangeListener] is implemented by anyone that wants to be notified when a
 * row has changed in the checkout list.
 */
interface OnChangeListener {
    /**
     * Notifies the listener that data within [item] has changed.
     */
    fun onChange(item: CartRow)
}
