package com.pelvobex.cardslib.deeplink;

import com.pelvobex.cardslib.util.analytics.AnalyticsManager;

import org.json.JSONObject;

/**
 * Logs a plain event, with no properties, through the app's analytics.
 */
public class AnalyticsLogger {

    public static void logEvent(String eventName) {
        AnalyticsManager.getInstance().logJsonEvent(eventName, new JSONObject());
    }
}
