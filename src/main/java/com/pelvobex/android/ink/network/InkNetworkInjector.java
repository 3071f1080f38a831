/*
 * Static setters for the three package-private injected fields of InkBillingNetworkService, one
 * setter per field. Being in the same package is what gives them access. Each setter overwrites
 * its field without any checks.
 */
package com.pelvobex.android.ink.network;

import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;

public final class InkNetworkInjector {

        public static void injectApiService(InkBillingNetworkService target, InkApiService apiService) {
                target.apiService = apiService;
        }

        public static void injectAppConfig(InkBillingNetworkService target, AppPreferences appConfig) {
                target.appConfig = appConfig;
        }

        public static void injectDealsApi(InkBillingNetworkService target, AnalyticsTracker dealsApi) {
                target.dealsApi = dealsApi;
        }
}
