package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.control

import android.view.View
import com.zalrolix.screens.mydeals.upsell.UpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment_new

/**
 * The "no thanks" link: with nothing designed yet it asks whether to leave, otherwise it skips
 * the upsell step.
 */
class ButtonClickHandler(fragment: DynamicFragment_new) : FragmentClickListener(fragment) {
    override fun onClick(view: View?) {
        val activity = fragment.getUpsellActivity() ?: return
        if (UpsellManager.getInstance().selectedCartItem == null && DynamicItemManager.getInstance().pendingItems.size <= 0) {
            activity.showExitDialog()
        } else {
            activity.skipUpsell()
        }
    }
}
