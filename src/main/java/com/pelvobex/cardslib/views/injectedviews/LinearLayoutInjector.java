/*
 * Static setters that each assign one of the five @Inject fields of an InjectedLinearLayout, which
 * they can write because they share its package. No value is checked, a null is stored as given,
 * and since every method touches a different field the calls may come in any order.
 */
package com.pelvobex.cardslib.views.injectedviews;

import com.squareup.otto.Bus;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;

public final class LinearLayoutInjector {
    public static void setComponent(InjectedLinearLayout instance, ImageLoader component) {
        instance.component = component;
    }

    public static void setBus(InjectedLinearLayout instance, Bus bus) {
        instance.bus = bus;
    }

    public static void setNetworkService(InjectedLinearLayout instance, SincerelyApiClient networkService) {
        instance.networkService = networkService;
    }

    public static void setApplication(InjectedLinearLayout instance, AppPreferences application) {
        instance.application = application;
    }

    public static void setDispatcher(InjectedLinearLayout instance, AnalyticsTracker dispatcher) {
        instance.dispatcher = dispatcher;
    }
}
