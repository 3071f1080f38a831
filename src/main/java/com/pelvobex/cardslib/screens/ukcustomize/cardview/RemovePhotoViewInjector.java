/*
 * Sets the bus field of a UkRemovePhotoView.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

public final class RemovePhotoViewInjector {

    public static void injectBus(UkRemovePhotoView target, com.squareup.otto.Bus bus) {
        target.bus = bus;
    }

}
