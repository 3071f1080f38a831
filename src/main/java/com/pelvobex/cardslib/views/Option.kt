/*
 * Immutable pair of the label and text color for one option row.
 */
package com.pelvobex.cardslib.views

import androidx.annotation.ColorInt

data class Option(val optionText: String, @ColorInt val optionColor: Int)
