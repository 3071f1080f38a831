package com.peltavio.internal.analytics.events;

import com.peltavio.internal.model.Flow;
import com.peltavio.internal.senden.events.SendenEvent;

import org.json.JSONException;

/**
 * Stand-in for a peltavio onboarding SDK event of an experience not shown (not in the tree): the
 * seconds since the first activity and since the SDK started, in the event data.
 */
public class NoScreensEvent extends SendenEvent {

    public NoScreensEvent(Flow flow, double secondsSinceActivityCreation, double secondsSinceSdkStart) {
        try {
            mData.put("time_since_activity_creation", secondsSinceActivityCreation);
            mData.put("time_since_sdk_start", secondsSinceSdkStart);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
