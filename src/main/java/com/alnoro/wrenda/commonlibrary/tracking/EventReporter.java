package com.alnoro.wrenda.commonlibrary.tracking;

/**
 * EventTracker under the name the upsell tracker uses.
 */
public class EventReporter {

    public static EventTracker getInstance() {
        return EventTracker.getInstance();
    }
}
