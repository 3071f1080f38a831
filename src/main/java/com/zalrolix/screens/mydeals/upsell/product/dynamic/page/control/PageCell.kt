package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.control

import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ScreenConfig

/**
 * One control under the dynamic designer: made by createView, refreshed by bind on every update,
 * dropped by recycle.
 */
interface PageCell {
    fun createView(context: DynamicFragment, uiCell: ScreenConfig, productInfo: Any?): View

    fun createLayoutParams(context: DynamicFragment): LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

    fun bind(context: DynamicFragment) {}

    fun recycle() {}
}

/** The control of a page whose text has a layout of its own: an empty container. */
class ContainerCell : PageCell {
    override fun createView(context: DynamicFragment, uiCell: ScreenConfig, productInfo: Any?): View =
            LinearLayout(context.requireContext())
}

/** The control of a page with no text entry: an empty view, no height under wrap_content. */
class BlankTextCell : PageCell {
    override fun createView(context: DynamicFragment, uiCell: ScreenConfig, productInfo: Any?): View =
            Space(context.requireContext())
}
