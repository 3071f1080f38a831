/*
 * Holds one lazily created, process-wide flag object: an enabled switch that
 * DynamicProductManager.setSessionActive keeps in step with its session flag, and a stored
 * pending-state value. forwardEvent passes a product SKU to McRibDeluxeSkuManager only when
 * McMenuManager reports deluxe enabled. hasPendingState reports the stored value only while
 * McMenuManager says the current upsell mode came in as a deeplink.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic;

import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.menu2.McMenuManager;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeSkuManager;

public class DynamicFlags {
    private static DynamicFlags instance = null;
    private boolean enabled = false;
    private boolean pendingState = false;

    public static DynamicFlags getInstance() {
        if (instance == null) {
            instance = new DynamicFlags();
        }

        return instance;
    }

    private DynamicFlags() {
        // prevent instantiation
    }

    /**
     * A null sku is passed on unchanged, so the SKU manager receives whatever
     * MyDealsProductFactory resolved; when deluxe is disabled the call does nothing.
     */
    public void forwardEvent(MyDealsProductFactory.ProductSku sku) {
        boolean isMcRibDeluxeEnabled = McMenuManager.isDeluxeEnabled();

        if (isMcRibDeluxeEnabled) {
            McRibDeluxeSkuManager.getInstance().setCurrentSku(sku);
        }
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasPendingState() {
        // The stored pendingState is masked to false whenever the mode check fails, so callers
        // never see it outside that deeplink case.
        boolean isDynamicPendingState = McMenuManager.getInstance().isDeeplinkWithFrom(UpsellManager.getInstance().getMode());
        if (isDynamicPendingState) {
            return pendingState;
        }

        return false;
    }
}
