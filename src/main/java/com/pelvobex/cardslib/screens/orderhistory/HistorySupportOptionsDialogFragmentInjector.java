/*
 * Hands dependencies to a HistorySupportOptionsDialogFragment by assigning its fields directly:
 * the event bus, the API client, the analytics tracker, and an AppPreferences object stored in the
 * supportEmailer field. Each method sets one field, and they can be called in any order.
 */
package com.pelvobex.cardslib.screens.orderhistory;

import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;

public final class HistorySupportOptionsDialogFragmentInjector {

    public static void injectBus(HistorySupportOptionsDialogFragment fragment, com.squareup.otto.Bus bus) {
        fragment.eventBus = bus;
    }

    public static void injectSettings(HistorySupportOptionsDialogFragment fragment, AppPreferences settings) {
        fragment.supportEmailer = settings;
    }

    public static void injectApi(HistorySupportOptionsDialogFragment fragment, SincerelyApiClient api) {
        fragment.apiClient = api;
    }

    public static void injectTracker(HistorySupportOptionsDialogFragment fragment, AnalyticsTracker tracker) {
        fragment.analytics = tracker;
    }
}
