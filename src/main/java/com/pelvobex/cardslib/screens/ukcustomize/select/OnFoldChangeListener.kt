package com.pelvobex.cardslib.screens.ukcustomize.select

/**
 * Carries only the fold state; template changes go through SelectCardCallback.
 */
interface OnFoldChangeListener {
    /**
     * Callback invoked when the foldable state changes
     * @param folded Flag to indicate if the card is folded
     */
    fun onFoldChanged(folded: Boolean)
}
