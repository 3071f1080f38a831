/*
 * Pairs a display model with its type and fold flag; the flag separates same-type entries.
 */
package com.pelvobex.cardslib.screens.ukcustomize.select

data class SelectCardWrapper(
        val type: String,
        val isFolded: Boolean,
        val config: SelectCardModel
)
