/*
 * Static setters that store an ApiService, a Gson instance and an AppPreferences into a
 * SincerelyApiClient's fields, each replacing whatever that field held before.
 */
package com.pelvobex.cardslib.network;

import com.google.gson.Gson;

import com.pelvobex.cardslib.application.AppPreferences;

public final class ApiInjector {
    public static void setApiService(SincerelyApiClient module, ApiService apiService) {
        module.api = apiService;
    }

    public static void setGson(SincerelyApiClient module, Gson gson) {
        module.gson = gson;
    }

    public static void setAppConfig(SincerelyApiClient module, AppPreferences appConfig) {
        module.appSession = appConfig;
    }
}
