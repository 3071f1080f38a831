/*
 * Static setters that each assign one of the five @Inject fields (component, bus, networkService,
 * application, dispatcher) on a given InjectedConstraintLayout. Sharing its package is what lets
 * them write those protected fields. Nothing is checked: a null argument is stored as given, and
 * each call overwrites only its own field, so the calls can come in any order.
 */
package com.pelvobex.cardslib.views.injectedviews;

import com.squareup.otto.Bus;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;

public final class ConstraintLayoutInjector {
    public static void setComponent(InjectedConstraintLayout instance, ImageLoader component) {
        instance.component = component;
    }

    public static void setBus(InjectedConstraintLayout instance, Bus bus) {
        instance.bus = bus;
    }

    public static void setNetworkService(InjectedConstraintLayout instance, SincerelyApiClient networkService) {
        instance.networkService = networkService;
    }

    public static void setApplication(InjectedConstraintLayout instance, AppPreferences application) {
        instance.application = application;
    }

    public static void setDispatcher(InjectedConstraintLayout instance, AnalyticsTracker dispatcher) {
        instance.dispatcher = dispatcher;
    }
}
