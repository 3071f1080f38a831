package com.zalrolix.screens;

import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.menu2.UpsellTracker;

public abstract class MDBaseDesignFragment extends MDBaseUpsellFragment {
    /**
     * Runs on first view creation and each time the fragment is shown again, recording the design
     * product view.
     */
    @Override
    protected void refreshData() {
        // track
        UpsellTracker.trackDesignMcProduct(null);
    }
}
