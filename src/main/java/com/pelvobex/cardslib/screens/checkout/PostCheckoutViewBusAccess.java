/*
 * Lets code in this package assign a PostCheckoutView's package-private bus field.
 */
package com.pelvobex.cardslib.screens.checkout;

public final class PostCheckoutViewBusAccess {

    public static void setBus(PostCheckoutView postCheckoutView, com.squareup.otto.Bus bus) {

        postCheckoutView.bus = bus;
    }
}
