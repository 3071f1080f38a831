/*
 * Static setters, one for each injected dependency of ContentProviderLogin, that assign directly
 * to its package-visible fields and replace whatever the constructor's injection already set on
 * that instance.
 */
package com.pelvobex.lib.screens.nux;

import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.util.analytics.MarketingHandler;
import com.squareup.otto.Bus;

public final class ContentProviderLoginInjector {

public static void injectApiClient(ContentProviderLogin instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
}

public static void injectAppState(ContentProviderLogin instance, AppPrefs appState) {
    instance.appState = appState;
}

public static void injectEventBus(ContentProviderLogin instance, Bus eventBus) {
    instance.eventBus = eventBus;
}

public static void injectAnalytics(ContentProviderLogin instance, MarketingHandler analytics) {
    instance.analytics = analytics;
}

}
