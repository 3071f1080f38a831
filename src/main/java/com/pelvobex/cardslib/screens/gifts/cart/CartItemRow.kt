/*
 * Presents a cart Item as a CartRow: each property reads the item on every access, the price is
 * formatted as dollars, and the row is never highlighted.
 */
package com.pelvobex.cardslib.screens.gifts.cart

import com.pelvobex.cardslib.util.text.PriceFormatter
import com.pelvobex.lib.model.cart.Item

class CartItemRow(val item: Item) : CartRow {
    override val itemId: String
        get() = item.itemId
    override val thumbnailUrl: String?
        get() = item.getThumbnailUrl()
    override val title: String
        get() = item.title
    override val priceText: String
        get() = PriceFormatter.formatDollars(item.price)
    override val quantity: Int
        get() = item.quantity
    override val isHighlighted: Boolean
        get() = false
}
