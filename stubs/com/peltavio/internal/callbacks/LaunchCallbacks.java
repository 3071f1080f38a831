package com.peltavio.internal.callbacks;

import org.json.JSONObject;

/**
 * Stand-in for the callbacks of the peltavio onboarding SDK's launch call (not in the tree).
 */
public interface LaunchCallbacks {
    void onLaunchError(Throwable error);

    void onLaunchSuccess(JSONObject response, String experienceType);
}
