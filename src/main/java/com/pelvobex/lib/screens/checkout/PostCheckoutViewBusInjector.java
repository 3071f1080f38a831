/*
 * Assigns a Bus directly to a PostCheckoutView's package-private field.
 */
package com.pelvobex.lib.screens.checkout;

import com.squareup.otto.Bus;

public final class PostCheckoutViewBusInjector {
    public static void injectBus(PostCheckoutView view, Bus bus) {
        view.bus = bus;
    }
}
