package com.pelvobex.cardslib.screens.ukcustomize.select

import com.pelvobex.cardslib.model.Template

/**
 * Template and fold state are reported through separate calls, so each can change alone.
 */
interface SelectCardCallback {
    /**
     * Callback invoked when the current template changes
     * @param template New template
     */
    fun onTemplateChanged(template: Template?)

    /**
     * Callback invoked when the foldable state changes
     * @param folded Flag to indicate if the card is folded
     */
    fun onFoldChanged(folded: Boolean)
}
