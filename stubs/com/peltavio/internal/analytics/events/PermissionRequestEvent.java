package com.peltavio.internal.analytics.events;

import com.peltavio.internal.senden.events.SendenEvent;

import org.json.JSONException;

/**
 * Stand-in for the peltavio onboarding SDK's event of a permission asked for (not in the tree):
 * the permission in the event data.
 */
public class PermissionRequestEvent extends SendenEvent {

    public PermissionRequestEvent(String permissionType) {
        try {
            mData.put("permission", permissionType);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
