package com.peltavio.internal.manager;

import com.peltavio.internal.database.RemoteDataManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the peltavio onboarding SDK's flow manager (not in the tree). The launch call never
 * succeeds here (see LaunchTask), so it is never given a response to read.
 */
public class FlowManager {

    public FlowManager(RemoteDataManager remoteDataManager, PrimerAssetManager primerAssetManager,
                       UserManager userManager, AttributionManager attributionManager) {
    }

    public void parseFullResponse(JSONObject fullResponse) throws JSONException {
    }
}
