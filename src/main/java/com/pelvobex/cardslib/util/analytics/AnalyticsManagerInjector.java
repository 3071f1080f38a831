/*
 * Sets the tracker that every AnalyticsManager call delegates to, replacing any earlier one.
 */
package com.pelvobex.cardslib.util.analytics;

import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;

public final class AnalyticsManagerInjector {
    public static void injectTracker(AnalyticsManager receiver, AnalyticsTracker tracker) {
        receiver.tracker = tracker;
    }
}
