/*
 * Static setters for the five @Inject fields of an InjectedRelativeLayout, one field per method,
 * written directly through package access. Arguments are stored unchecked, nulls included; each
 * call affects only its own field, so order does not matter and the last call for a field wins.
 */
package com.pelvobex.cardslib.views.injectedviews;

import com.squareup.otto.Bus;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;

public final class RelativeLayoutInjector {
    public static void setComponent(InjectedRelativeLayout instance, ImageLoader component) {
        instance.component = component;
    }

    public static void setBus(InjectedRelativeLayout instance, Bus bus) {
        instance.bus = bus;
    }

    public static void setNetworkService(InjectedRelativeLayout instance, SincerelyApiClient networkService) {
        instance.networkService = networkService;
    }

    public static void setApplication(InjectedRelativeLayout instance, AppPreferences application) {
        instance.application = application;
    }

    public static void setDispatcher(InjectedRelativeLayout instance, AnalyticsTracker dispatcher) {
        instance.dispatcher = dispatcher;
    }
}
