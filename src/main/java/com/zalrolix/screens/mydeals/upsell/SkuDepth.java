package com.zalrolix.screens.mydeals.upsell;

/**
 * Depth of a deluxe canvas sku. Declaration order is the order the depths are offered in.
 */
public enum SkuDepth {
    THIN,
    THICK
}
