/*
 * Holds one selectable option's text, id, mutable selected flag and untyped extra data.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

class PageOption(
    val text: String,
    val id: String,
    var selected: Boolean,
    val extraData: Any?
)
