/*
 * Display data for one card option; price and template are mutable and default to null.
 */
package com.pelvobex.cardslib.screens.ukcustomize.select

import com.pelvobex.cardslib.model.Template

data class SelectCardModel(
    val thumbnailId: Int,
    val name: String,
    val material: String,
    val deliver: String,
    val tier: Int,
    val isPack: Boolean = false,
    var price: CharSequence? = null,
    var template: Template? = null
)
