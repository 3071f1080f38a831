/*
 * Static helpers that each write one collaborator (event bus, image loader, API client, session
 * preferences, analytics tracker) straight into the matching field of a BaseFragment, so a
 * fragment's dependencies can be set from outside it.
 */
package com.pelvobex.cardslib.screens;

import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;
import com.squareup.otto.Bus;

public final class FragmentInjector {

    /**
     * Each setter assigns without any null check and overwrites whatever the field held, so
     * calling one twice keeps the last value.
     */
    public static void injectBus(BaseFragment fragment, Bus bus) {
        fragment.mBus = bus;
    }

    public static void injectGlider(BaseFragment fragment, ImageLoader imageLoader) {
        fragment.mGlider = imageLoader;
    }

    public static void injectApiClient(BaseFragment fragment, SincerelyApiClient apiClient) {
        fragment.mApiClient = apiClient;
    }

    public static void injectSession(BaseFragment fragment, AppPreferences session) {
        fragment.mSession = session;
    }

    public static void injectMarketingHandler(BaseFragment fragment, AnalyticsTracker marketingHandler) {
        fragment.mMarketingHandler = marketingHandler;
    }
}
