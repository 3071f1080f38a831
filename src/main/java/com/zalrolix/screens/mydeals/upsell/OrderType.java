package com.zalrolix.screens.mydeals.upsell;

/**
 * How the order behind the deals flow was placed.
 */
public enum OrderType {
    NORMAL_ORDER,
    NEW_ORDER,
    SPLIT_FIRST_ORDER
}
