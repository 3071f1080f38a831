/*
 * Sets the package-level bus field that CardViewController posts its events to.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

public final class CardViewControllerInjector {

    public static void injectBus(CardViewController target, com.squareup.otto.Bus bus) {
        target.bus = bus;
    }

}
