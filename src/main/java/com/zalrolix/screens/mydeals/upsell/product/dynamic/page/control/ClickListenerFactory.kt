/*
 * Maps a click-type code to a FragmentClickListener. Both branches return a ButtonClickHandler, so
 * any code, including 1, gives the same handler for the fragment.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.control

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment_new

object ClickListenerFactory {
    fun createClickListener(clickType: Int, fragment: DynamicFragment_new): FragmentClickListener {
        return when (clickType) {
            1 -> ButtonClickHandler(fragment)
            else -> {
                ButtonClickHandler(fragment)
            }
        }
    }
}
