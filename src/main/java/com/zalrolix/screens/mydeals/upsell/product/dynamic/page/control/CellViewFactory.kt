package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.control

import android.view.View
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment_new
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ScreenConfig

/** Builds one view of the designer page (the banner) for DynamicFragment_new. */
interface CellViewFactory {
    fun createView(fragment: DynamicFragment_new, uiCell: ScreenConfig, productInfo: Any?): View
}
