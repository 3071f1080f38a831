/*
 * Static setters that each write one of the five @Inject fields of a given InjectedFrameLayout,
 * reaching the protected fields through the shared package. Each call touches a single field with
 * no checks, so order is free, a null is stored as given and a later call replaces an earlier
 * value.
 */
package com.pelvobex.cardslib.views.injectedviews;

import com.squareup.otto.Bus;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;

public final class FrameLayoutInjector {
    public static void setComponent(InjectedFrameLayout instance, ImageLoader component) {
        instance.component = component;
    }

    public static void setBus(InjectedFrameLayout instance, Bus bus) {
        instance.bus = bus;
    }

    public static void setApplication(InjectedFrameLayout instance, AppPreferences application) {
        instance.application = application;
    }

    public static void setNetworkService(InjectedFrameLayout instance, SincerelyApiClient networkService) {
        instance.networkService = networkService;
    }

    public static void setDispatcher(InjectedFrameLayout instance, AnalyticsTracker dispatcher) {
        instance.dispatcher = dispatcher;
    }
}
