/*
 * Static setters for the three @Inject fields of an InjectedEditText, each writing its argument
 * unchecked into the protected field it names, which this class can reach because it shares the
 * package.
 */
package com.pelvobex.cardslib.views.injectedviews;

import com.squareup.otto.Bus;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.dagger.ImageLoader;

public final class EditTextInjector {
    public static void setComponent(InjectedEditText instance, ImageLoader component) {
        instance.component = component;
    }

    public static void setBus(InjectedEditText instance, Bus bus) {
        instance.bus = bus;
    }

    public static void setApplication(InjectedEditText instance, AppPreferences application) {
        instance.application = application;
    }
}
