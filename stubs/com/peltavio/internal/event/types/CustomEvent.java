package com.peltavio.internal.event.types;

import com.peltavio.internal.senden.config.SendenKeys;
import com.peltavio.internal.senden.events.SendenEvent;
import com.peltavio.internal.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the peltavio onboarding SDK's named event with the client's parameters (not in the
 * tree): the parameters, then the name, in the event data.
 */
public class CustomEvent extends SendenEvent {

    public CustomEvent(String name, JSONObject params) {
        try {
            if (params != null) {
                JsonUtils.putAll(params, mData);
            }
            mData.put(SendenKeys.EVENT_NAME_KEY, name);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
