/*
 * Receives a row index or a header click from an option list.
 */
package com.pelvobex.cardslib.views

interface OptionSelectionListener {
    fun onOptionSelected(position: Int)
    fun onHeaderClick()
}
