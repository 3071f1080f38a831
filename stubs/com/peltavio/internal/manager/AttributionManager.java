package com.peltavio.internal.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.peltavio.PrimerAttribution;
import com.peltavio.callbacks.TargetingLinkCallback;
import com.peltavio.internal.network.EndpointClient;

import org.json.JSONObject;

/**
 * Stand-in for the peltavio onboarding SDK's attribution service (not in the tree). There is no
 * attribution server here: no attribution is known and no targeting link can be made.
 */
public class AttributionManager {

    public AttributionManager(Context context, SharedPreferences prefs,
                              DynamicVariableManager dynamicVariableManager, EndpointClient endpointClient) {
    }

    public void init() {
    }

    public void start(boolean useAdvertiserId) {
    }

    public PrimerAttribution getInstallAttribution() {
        return null;
    }

    public PrimerAttribution getLatestAttribution() {
        return null;
    }

    public PrimerAttribution getReturnAttribution() {
        return null;
    }

    public void handleReferrer(String referrer) {
    }

    public boolean isQa() {
        return false;
    }

    public void requestTargetingLink(JSONObject postData, TargetingLinkCallback callback) {
        callback.onError("No targeting service");
    }
}
