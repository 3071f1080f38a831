/*
 * Two static setters writing the component and bus fields of an InjectedView through package
 * access, storing each argument unchecked.
 */
package com.pelvobex.cardslib.views.injectedviews;

import com.squareup.otto.Bus;
import com.pelvobex.cardslib.dagger.ImageLoader;

public final class ViewInjector {
    public static void setComponent(InjectedView instance, ImageLoader component) {
        instance.component = component;
    }

    public static void setBus(InjectedView instance, Bus bus) {
        instance.bus = bus;
    }
}
