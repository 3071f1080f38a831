/*
 * Each refreshData, on view creation and each unhide, sends a template tracking event with no
 * product.
 */
package com.zalrolix.screens;

import com.zalrolix.screens.mydeals.upsell.menu2.UpsellTracker;

public abstract class MDBaseTemplateFragment extends MDBaseFragment {
    @Override
    protected void refreshData() {
        // track
        UpsellTracker.trackTemplateMcProduct(null);
    }
}
