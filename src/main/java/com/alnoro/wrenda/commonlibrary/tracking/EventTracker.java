/*
 * Sends analytics events to the backend through Retrofit and reports each outcome to the caller's
 * callback. Each method creates a fresh FPApiStores service, turns its arguments into a request
 * and passes it to RetrofitClient.subscribeRequest. Generic events go through trackEvents as a map
 * whose "event" key names the event, with optional extra keys merged in. Mugs, FP/AP/CU choices
 * and holiday cards use dedicated endpoints, and buildOrderJson prepares a JSON string for a
 * params value.
 */
package com.alnoro.wrenda.commonlibrary.tracking;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {
    private static EventTracker instance;

    /**
     * Creates the tracker lazily; once it exists, the first check returns it without taking the
     * lock, and the second check inside the lock stops two threads from each creating one.
     */
    public static EventTracker getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (EventTracker.class) {
            if (instance == null) {
                instance = new EventTracker();
            }
        }

        return instance;
    }

    private EventTracker() {

    }

    /**
     * 上报 mugs 数据
     */
    public void trackMugs(String event, ApiCallback<JSONObject> callback) {
        FPApiStores mApiStores = RetrofitClient.createService(FPApiStores.class);
        RetrofitClient.subscribeRequest(mApiStores.trackMugs(event), callback);
    }

    /**
     * 上报 FP/AP/CU 命中数据
     */
    public void trackFPAPCUChoice(HashMap<String, Object> params, ApiCallback<JSONObject> callback) {
        FPApiStores mApiStores = RetrofitClient.createService(FPApiStores.class);

        RetrofitClient.subscribeRequest(mApiStores.trackingFPAPCUChoice(params), callback);
    }

    public void trackEvent(String event, HashMap<String, Object> params, ApiCallback<JSONObject> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        // The event key is added first and caller params are merged after it, so a caller entry
        // named "event" replaces it: event "open" with params {"event":"close"} sends "close".
        paramsMap.put("event", event);

        if (params != null && params.size() > 0) {
            paramsMap.putAll(params);
        }

        FPApiStores mApiStores = RetrofitClient.createService(FPApiStores.class);

        RetrofitClient.subscribeRequest(mApiStores.trackEvents(paramsMap), callback);
    }

    public void trackEventWithStatus(String event, String statusValue, HashMap<String, Object> params, ApiCallback<JSONObject> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("event", event);
        // Caller params are merged last here as well, so they can override event or
        // home_screen_status.
        paramsMap.put("home_screen_status", statusValue);

        if (params != null && params.size() > 0) {
            paramsMap.putAll(params);
        }

        FPApiStores mApiStores = RetrofitClient.createService(FPApiStores.class);

        RetrofitClient.subscribeRequest(mApiStores.trackEvents(paramsMap), callback);
    }

    public void trackEnterScreen(String eventName, String paramsName, HashMap<String, Object> params, ApiCallback<JSONObject> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        // The event is fixed to "enter_screen" unless params overrides it; the eventName argument
        // is sent as screen_id, and paramsName is added only when non-empty.
        paramsMap.put("event", "enter_screen");
        paramsMap.put("screen_id", eventName);

        if (!TextUtils.isEmpty(paramsName)) {
            paramsMap.put("params", paramsName);
        }

        if (params != null && params.size() > 0) {
            paramsMap.putAll(params);
        }

        FPApiStores mApiStores = RetrofitClient.createService(FPApiStores.class);

        RetrofitClient.subscribeRequest(mApiStores.trackEvents(paramsMap), callback);
    }

    public void trackResult(String event, String eventResult, ApiCallback<JSONObject> callback) {
        // Sends just these two keys, with no room for extra params.
        HashMap<String, Object> params = new HashMap<>();
        params.put("event", event);
        params.put("result", eventResult);

        FPApiStores mApiStores = RetrofitClient.createService(FPApiStores.class);

        RetrofitClient.subscribeRequest(mApiStores.trackEvents(params), callback);
    }


    /**
     * 上报节日卡命中数据
     */
    public void trackHolidayCardChoice(HashMap<String, String> params, ApiCallback<JSONObject> callback) {
        FPApiStores mApiStores = RetrofitClient.createService(FPApiStores.class);
        RetrofitClient.subscribeRequest(mApiStores.trackingHolidayCardChoice(params), callback);
    }

    /**
     * 上报节日卡展示数据
     */
    public void trackHolidayCardView(String name, String value, ApiCallback<JSONObject> callback) {
        FPApiStores mApiStores = RetrofitClient.createService(FPApiStores.class);

        RetrofitClient.subscribeRequest(mApiStores.trackingHolidayCardView(name, value), callback);
    }

    /**
     * eventType and screenName must be non-null because their name fields are read. params is put even
     * when null.
     */
    public void trackScreenEvent(EventType eventType, ScreenName screenName, String params, ApiCallback<JSONObject> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", eventType.name);
        map.put("screen_id", screenName.name);
        map.put("params", params);
        FPApiStores mApiStores = RetrofitClient.createService(FPApiStores.class);
        // A no-op callback is used when the caller does not provide one
        if (callback == null) {
            callback = new ApiCallback<JSONObject>() {
                @Override
                public void onFailure(String errorMessage) {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(JSONObject jsonObject) {

                }
            };
        }
        RetrofitClient.subscribeRequest(mApiStores.trackEvents(map), callback);
    }

    /**
     * build json for params part in tracker interface for all product
     */
    public String buildOrderJson(String source, String origOrder, String productName, String skuCode) {
        // Only non-empty arguments become keys: source "home" and skuCode "A1" with the others
        // empty give an object holding only source and sku_code, and all empty give "{}".
        JSONObject jsonObject = new JSONObject();

        try {
            if (!TextUtils.isEmpty(source)) {
                jsonObject.put("source", source);
            }
            if (!TextUtils.isEmpty(origOrder)) {
                jsonObject.put("orig_order", origOrder);
            }
            if (!TextUtils.isEmpty(productName)) {
                jsonObject.put("product_name", productName);
            }
            if (!TextUtils.isEmpty(skuCode)) {
                jsonObject.put("sku_code", skuCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Each constant carries the value that trackScreenEvent sends under "event".
     */
    public enum EventType {
        ItemView("item_view"),
        ItemClick("item_click"),
        EnterScreen("enter_screen");

        public String name;

        EventType(String name) {
            this.name = name;
        }
    }

    /**
     * Each constant carries the value that trackScreenEvent sends under "screen_id".
     */
    public enum ScreenName {
        Left_Drawer("left_drawer"),
        MC_Product("mc_product"),
        PCU_Welcome("pcu_welcome"),
        My_Deals("my_deals"),
        My_Deals_BC_v2("mydeals_bc_v2");

        public String name;

        ScreenName(String name) {
            this.name = name;
        }
    }
}
