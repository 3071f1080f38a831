package com.zalrolix.screens.mydeals.upsell;

/**
 * Whether an offer's page shows the finalize (add to order) controls.
 */
public enum UpsellUiType {
    UIFinalizeShown,
    UIFinalizeHidden
}
