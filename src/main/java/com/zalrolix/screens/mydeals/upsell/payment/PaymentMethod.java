package com.zalrolix.screens.mydeals.upsell.payment;

/**
 * How a deals order is paid.
 */
public enum PaymentMethod {
    CREDIT_CARD
}
