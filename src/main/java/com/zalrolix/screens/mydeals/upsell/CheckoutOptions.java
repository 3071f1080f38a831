package com.zalrolix.screens.mydeals.upsell;

import java.io.Serializable;

/**
 * Checkout settings handed to the checkout screen as intent extras.
 */
public class CheckoutOptions {

    /** The flow that opens checkout. */
    public enum CheckoutWay {
        NORMAL,
        UPSELL
    }

    /** The payment method chosen for the order, passed on unchanged between screens. */
    public static class PayMethod implements Serializable {
        public String type;
        public String token;
    }
}
