/*
 * Exposes one shared analytics entry point whose methods forward their arguments unchanged to an
 * AnalyticsTracker. getInstance builds the single instance on first use, and the constructor asks
 * the application component to inject into it. The package-private tracker field lets
 * AnalyticsManagerInjector assign the tracker from the same package.
 */
package com.pelvobex.cardslib.util.analytics;

import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;

import java.util.Map;

import org.json.JSONObject;

public class AnalyticsManager {
    private static AnalyticsManager instance;

    private AnalyticsManager() {
        SincerelyApp.getInstance().getComponent().inject(this);
    }

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (instance == null) {
                    instance = new AnalyticsManager();

                }
            }
        }

        return instance;
    }

    AnalyticsTracker tracker;

    /**
     * Logs an event with its properties.
     *
     * @param eventName - Unique event name.
     * @param json - json object to be associated with event.
     */
    public void logJsonEvent(String eventName, JSONObject json) {
        tracker.trackAmplitudeEventWithProperties(eventName, json);
    }

    public void logScreen(String screen){
        tracker.trackAmplitudeEvent(screen);
    }

    public void setUserId(String userId) {
        tracker.setUserId(userId);
    }

    public void logEventWithProperties(String eventType, String eventState, Map<String, Object> currentContextProps, Map<String, Object> absoluteProps){
        tracker.trackEventWithProperties(eventType,eventState,currentContextProps,absoluteProps);
    }
}
