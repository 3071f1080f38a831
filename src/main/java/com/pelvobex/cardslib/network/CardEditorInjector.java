/*
 * Static setters that store a SincerelyApiClient, an event bus, an AnalyticsTracker and an
 * AppPreferences into a CardEditorBase's fields, relying on same-package access; each call
 * replaces the previous value.
 */
package com.pelvobex.cardslib.network;

import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;

public final class CardEditorInjector {
    public static void setCardApi(CardEditorBase editor, SincerelyApiClient cardApiModule) {
        editor.cardApi = cardApiModule;
    }

    public static void setBus(CardEditorBase editor, com.squareup.otto.Bus bus) {
        editor.bus = bus;
    }

    public static void setAnalytics(CardEditorBase editor, AnalyticsTracker analytics) {
        editor.analytics = analytics;
    }

    public static void setAppConfig(CardEditorBase editor, AppPreferences appConfig) {
        editor.appConfig = appConfig;
    }
}
