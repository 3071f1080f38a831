/*
 * Sets the glideManager and bus fields of a UkTouchView; the two setters are independent and can
 * run in either order.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import com.pelvobex.cardslib.dagger.ImageLoader;

public final class TouchViewInjector {

    public static void injectDaggerComponent(UkTouchView target, ImageLoader daggerComponent) {
        target.glideManager = daggerComponent;
    }

    public static void injectBus(UkTouchView target, com.squareup.otto.Bus bus) {
        target.bus = bus;
    }

}
