package com.zalrolix.screens.mydeals.upsell;

/**
 * The screen a deals flow was entered from; passed in intents as a Serializable extra.
 */
public enum UpsellEntryPoint {
    CHECKOUT,
    LEFT_DRAWER,
    POST_HOLIDAY_CARD
}
