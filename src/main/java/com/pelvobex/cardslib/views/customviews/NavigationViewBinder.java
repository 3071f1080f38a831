/*
 * Static helpers that write a preferences object and an analytics tracker straight into a
 * navigation view's presenter and analytics fields, replacing whatever was there before.
 */
package com.pelvobex.cardslib.views.customviews;

import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;

public final class NavigationViewBinder {

    public static void setNavigationListener(SincerelyNavigationView sincerelyNavigationView, AppPreferences appPreferences) {
        sincerelyNavigationView.presenter = appPreferences;
    }

    public static void setNavigationDelegate(SincerelyNavigationView sincerelyNavigationView, AnalyticsTracker delegate) {
        sincerelyNavigationView.analytics = delegate;
    }

}
