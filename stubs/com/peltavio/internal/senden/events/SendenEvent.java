package com.peltavio.internal.senden.events;

import com.peltavio.internal.senden.config.SendenKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the event of the peltavio onboarding SDK's event sender (not in the tree): its data
 * is a JSON object holding the event's type (its class name) and the keys its subclass puts.
 */
public class SendenEvent {

    protected final JSONObject mData = new JSONObject();

    public SendenEvent() {
        try {
            mData.put(SendenKeys.EVENT_TYPE_KEY, getClass().getSimpleName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public JSONObject getData() {
        return mData;
    }

    public String getMeta() {
        return mData.optString(SendenKeys.EVENT_TYPE_KEY) + " " + mData.optString(SendenKeys.EVENT_NAME_KEY);
    }
}
