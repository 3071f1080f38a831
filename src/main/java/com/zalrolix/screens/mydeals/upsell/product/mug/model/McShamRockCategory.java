package com.zalrolix.screens.mydeals.upsell.product.mug.model;

/**
 * The set of shamrock mug designs a deeplink asks for; all shows every design.
 */
public enum McShamRockCategory {
    all
}
