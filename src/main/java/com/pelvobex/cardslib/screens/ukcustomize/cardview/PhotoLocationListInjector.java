/*
 * Sets the mBus field that PhotoLocationList uses to post its BorderEvent.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

public final class PhotoLocationListInjector {

    public static void injectBus(PhotoLocationList target, com.squareup.otto.Bus bus) {
        target.mBus = bus;
    }

}
