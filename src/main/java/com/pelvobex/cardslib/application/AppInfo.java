/*
 * Describes the host app to the library: its id, name, base URL, brand, API key and whether
 * analytics runs, which is on by default.
 */
package com.pelvobex.cardslib.application;

public interface AppInfo {

    enum Brand {
        GIFTS, FCUK, INK, POSTAGRAM;
    }

    String getAppId();

    String getAppName();

    String getBaseUrl();

    Brand getBrand();

    String getApiKey();

    default boolean isAnalyticsEnabled() {
        return true;
    }
}
