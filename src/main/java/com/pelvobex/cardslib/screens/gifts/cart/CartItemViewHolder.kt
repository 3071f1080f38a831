/*
 * Holds a CheckoutItemView built in code as the row view; the change listener is attached once at
 * construction, and bind only passes the row's data to that view.
 */
package com.pelvobex.cardslib.screens.gifts.cart

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvobex.cardslib.screens.checkout.CheckoutItemView
import com.pelvobex.cardslib.screens.checkout.OnChangeListener

class CartItemViewHolder(
    parent: ViewGroup,
    onCheckoutItemListener: OnChangeListener,
) : RecyclerView.ViewHolder(CheckoutItemView(parent.context)) {

    private val checkoutView: CheckoutItemView = itemView as CheckoutItemView

    init {
        checkoutView.onCheckoutItemListener = onCheckoutItemListener
    }

    fun bind(checkoutRow: CartRow) {
        checkoutView.bind(checkoutRow)
    }

}
