/*
 * Looks up the Facebook custom-audience third-party id for the app user and logs an action event
 * for it. fetchUserId is the entry point; it wraps requestUserId so any exception is printed
 * instead of thrown to the caller. If preferences already hold a non-empty value under
 * FB_AppUserID, the event is logged at once with no network call. Otherwise a background thread
 * issues a Graph request for that one field, and its callback logs when the returned id is present
 * and differs from any stored one. The class is a singleton created on first use.
 */
package com.zalrolix.fplib.facebook;

import android.os.Bundle;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.tools.Preferences;

import org.json.JSONObject;

public class FacebookUserIdFetcher {

    private static FacebookUserIdFetcher instance = null;

    private FacebookUserIdFetcher() {
    }

    public static FacebookUserIdFetcher getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new FacebookUserIdFetcher();
        }
        return instance;
    }

    public void fetchUserId() {
        try {
             requestUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void  requestUserId () {
        if (hasStoredUserId()) {
            logUserId(getStoredUserId());
        } else {
            // A separate thread builds and dispatches the request, and executeAsync returns
            // without waiting, so requestUserId never blocks on the network.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        GraphRequest graphRequest = GraphRequest.newCustomAudienceThirdPartyIdRequest(null, AppManager.getInstance().getContext().getApplicationContext(), new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                String id = null;
                                // A null response, a body without the field, or a parsing error
                                // (including a null JSON object) all leave id null, and nothing is
                                // logged.
                                if (response != null) {
                                    try {
                                        JSONObject json = response.getJSONObject();
                                        if (json.has("custom_audience_third_party_id")) {
                                            id = json.optString("custom_audience_third_party_id");
                                        }
                                    } catch (Exception ignored) { }
                                }
                                // The stored-id check short-circuits, so getStoredUserId is only
                                // compared when a non-empty value exists and equals is never
                                // called on null.
                                if (id != null && (!hasStoredUserId() || !getStoredUserId().equals(id))) {
                                    logUserId(id);
                                }
                                Logger.d("MyApp", "FacebookAppUserID: " + id);
                            }
                        });
                        Bundle params = new Bundle();
                        // Restricts the response to the single field the callback reads.
                        params.putString("fields", "custom_audience_third_party_id");
                        graphRequest.setParameters(params);
                        graphRequest.executeAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private void logUserId(String userId) {
        Logger.i("Action", "FB User ID");
    }

    /**
     * A missing key, a null value and an empty string all count as no stored id.
     */
    public boolean hasStoredUserId() {
        if (Preferences.getInstance().contains("FB_AppUserID")) {
            String id = Preferences.getInstance().getString("FB_AppUserID", null);
            if (id != null && !id.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public String getStoredUserId() {
        return Preferences.getInstance().getString("FB_AppUserID", null);
    }
}
