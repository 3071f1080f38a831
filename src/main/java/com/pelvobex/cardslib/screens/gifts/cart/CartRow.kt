/*
 * Data one cart row exposes for display, including preformatted price text.
 */
package com.pelvobex.cardslib.screens.gifts.cart

interface CartRow {

    val itemId: String
    val thumbnailUrl: String?
    val title: String
    val priceText: String
    val isHighlighted: Boolean
    val quantity: Int
}
