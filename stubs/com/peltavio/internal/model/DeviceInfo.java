package com.peltavio.internal.model;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the peltavio onboarding SDK's device description sent with its requests and events
 * (not in the tree): the OS, its version, the device model and the app's package.
 */
public class DeviceInfo {
    private final String mPackageName;

    public DeviceInfo(Context context) {
        mPackageName = context.getPackageName();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("os", "android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("device_model", Build.MODEL);
            json.put("app_package", mPackageName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public JSONObject getParameters() {
        return toJson();
    }
}
