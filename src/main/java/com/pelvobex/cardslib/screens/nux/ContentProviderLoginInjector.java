/*
 * Static setters that each assign one of ContentProviderLoginHelper's four package-private
 * dependency fields; they work only from this package because those fields have no access
 * modifier, and none of them checks for null.
 */
package com.pelvobex.cardslib.screens.nux;

import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;
import com.squareup.otto.Bus;

public final class ContentProviderLoginInjector {

    public static void injectAccountService(final ContentProviderLoginHelper helper, final SincerelyApiClient accountService) {
        helper.accountService = accountService;
    }

    public static void injectBus(final ContentProviderLoginHelper helper, final Bus mBus) {
        helper.mBus = mBus;
    }

    public static void injectAnalytics(final ContentProviderLoginHelper helper, final AnalyticsTracker analyticsTracker) {
        helper.mAnalyticsTracker = analyticsTracker;
    }

    public static void injectUserSession(final ContentProviderLoginHelper helper, final AppPreferences userSession) {
        helper.appPreferences = userSession;
    }

}
