/*
 * Requests several data groups, such as customer and preferences, from the launch endpoint in one
 * call, and asks the server to refresh each listed key. Each call builds a fresh request id and a
 * refresh map, then hands the response to the caller's ApiCallback. The returned LiveData is one
 * shared static instance, the same for every call.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiDataRequest {
    public static final List<String> PREFERENCES_KEYS = new ArrayList<String>() {{
        add("preferences");
    }};
    public static final List<String> CUSTOMER_KEYS = new ArrayList<String>() {{
        add("customer");
    }};
    public static final List<String> ALL_KEYS = new ArrayList<String>() {{
        add("customer");
        add("preferences");
    }};

    private static final MutableLiveData<List<String>> resultLiveData = new MutableLiveData<>();

    public static LiveData<List<String>> fetchMultiData(List<String> keys, ApiCallback<JSONObject> callback){
        FPApiStores apiStores = RetrofitClient.createService(FPApiStores.class);
        Observable<JSONObject> observable = apiStores.getMultiData(buildRequestId(), null, buildRefreshParams(keys));
        // When "preferences" is among the keys, the callback runs on an io thread and skips
        // subscribeRequest's null-app-type check; other key lists are delivered on the main thread
        // through subscribeRequest.
        if (keys.contains("preferences")) {
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(callback);
        } else {
            RetrofitClient.subscribeRequest(observable, callback);
        }

        return resultLiveData;
    }

    /**
     * Produces {"request_id": "<upper-case random UUID>"}, with a new id on each call.
     */
    private static String buildRequestId() {
        JSONObject clientRequestIdObj = new JSONObject();
        try {
            clientRequestIdObj.put("request_id", UUID.randomUUID().toString().toUpperCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return clientRequestIdObj.toString();
    }

    /**
     * Example: ["customer", "preferences"] gives
     * {"customer":{"refresh":true},"preferences":{"refresh":true}}; a null or empty list gives
     * "{}", and a repeated key keeps one entry.
     */
    private static String buildRefreshParams(List<String> keys) {
        JSONObject refreshParamsObj = new JSONObject();
        if (keys != null && !keys.isEmpty()) {
            for (String key : keys) {
                JSONObject singleParamsObj = new JSONObject();
                try {
                    singleParamsObj.put("refresh", true);
                    refreshParamsObj.put(key, singleParamsObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return refreshParamsObj.toString();
    }
}
