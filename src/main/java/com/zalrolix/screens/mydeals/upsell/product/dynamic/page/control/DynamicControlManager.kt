/*
 * Wires the controls of a dynamic upsell page. bindControl chooses the main cell and puts its view
 * into the control layout. updateControl rebinds that cell and clearControl recycles it.
 * bindBottomText sets up the no-thanks text and bindBanner starts the banner. Because this is an
 * object, controlFactory is one shared slot for every fragment. It holds the cell most recently
 * chosen by bindControl, and updateControl and clearControl do nothing until the first
 * bindControl.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.control

import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.UpsellProduct
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment_new
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ScreenConfig

object DynamicControlManager {
    lateinit var controlFactory: PageCell
    private var lastControlFactory: PageCell? = null

    fun bindControl(fragment: DynamicFragment, uiCell: ScreenConfig, dynamicControlLayout: LinearLayout, productInfo: Any?) {
        // Chosen again on each call from the fragment's current labels.
        controlFactory = ControlFactory.selectFactory(fragment)
        if (lastControlFactory == controlFactory) {
            return
        }
        // Clears earlier views so the layout holds only the new cell's view.
        dynamicControlLayout.removeAllViews()
        val view = controlFactory.createView(fragment, uiCell, productInfo)
        dynamicControlLayout.addView(view, controlFactory.createLayoutParams(fragment))
    }

    fun updateControl(fragment: DynamicFragment) {
        if (::controlFactory.isInitialized) {
            controlFactory.bind(fragment)
        }
    }

    fun bindBottomText(fragment: DynamicFragment_new, uiCell: ScreenConfig, bottomTextView: TextView) {
        if (uiCell.noThanks.show) {
            val listener = ClickListenerFactory.createClickListener(1, fragment)
            bottomTextView.visibility = View.VISIBLE
            // The colour string is turned into a colour int by LegacyUtils.
            bottomTextView.setTextColor(LegacyUtils.getIntegerFromString(uiCell.noThanks.color))
            bottomTextView.text = uiCell.noThanks.text
            // Assigning flags replaces every paint flag with underline alone, which is why
            // anti-aliasing is switched back on next.
            bottomTextView.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            bottomTextView.paint.isAntiAlias = true
            bottomTextView.setOnClickListener(listener)
        } else {
            // INVISIBLE keeps the text's space in the layout, unlike the GONE used for a hidden
            // banner.
            bottomTextView.visibility = View.INVISIBLE
        }
    }

    fun bindBanner(fragment: DynamicFragment_new, uiCell: ScreenConfig, productInfo: UpsellProduct, bannerLayout: LinearLayout) {
        if (!uiCell.banner.show) {
            bannerLayout.visibility = View.GONE
            // Relayouts even when hidden, matching the relayout BannerControl triggers after
            // loading.
            fragment.scheduleRelayout()
            return
        } else {
            bannerLayout.visibility = View.VISIBLE
            val bannerControl = BannerControlCreator().createControl(fragment)
            // The returned view is discarded; BannerControl attaches its views to banner_layout
            // itself once content loads.
            bannerControl.createView(fragment, uiCell, productInfo)
        }
    }

    fun clearControl() {
        if (::controlFactory.isInitialized) {
            // recycle leaves controlFactory set, so a later updateControl still rebinds the same
            // cell.
            controlFactory.recycle()
        }
    }
}
