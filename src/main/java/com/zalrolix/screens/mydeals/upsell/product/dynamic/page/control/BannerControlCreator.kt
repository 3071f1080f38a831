/*
 * Hands out a new BannerControl for each call; the fragment argument plays no part in the choice.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.control

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment_new

class BannerControlCreator {
    fun createControl(dynamicFragment: DynamicFragment_new): CellViewFactory {
        return BannerControl()
    }
}
