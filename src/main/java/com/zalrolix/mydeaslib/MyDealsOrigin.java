package com.zalrolix.mydeaslib;

/**
 * Where a deals product was opened from: after checkout (pcu), the left drawer or the deals list.
 * The names are sent as they are to tracking and in the product intents.
 */
public enum MyDealsOrigin {
    pcu,
    drawer,
    mydeals
}
