/*
 * Picks the page cell from the key set of the fragment's upsellConfig labels.
 * sentiment_edit_text_layout wins over add_text_button when both are present, and BlankTextCell
 * covers all other cases.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.control

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment

object ControlFactory {
    fun selectFactory(dynamicFragment: DynamicFragment): PageCell {
        val pageSettings = dynamicFragment.upsellConfig
        return if (pageSettings.labels.containsKey("sentiment_edit_text_layout")) {
            ContainerCell()
        } else if (pageSettings.labels.containsKey("add_text_button")) {
            AddTextControl()
        } else {
            BlankTextCell()
        }
    }
}
