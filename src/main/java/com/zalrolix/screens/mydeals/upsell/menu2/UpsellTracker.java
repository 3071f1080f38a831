/*
 * Sends upsell analytics events, choosing per event between the caller's endpoint and a fixed menu
 * event name. Each endpoint-taking method builds a TrackRequest through buildRequest and sends it
 * with the tracking EventTracker only when the resolved endpoint is non-empty; responses go to
 * empty handlers. The view trackers instead check McRibDeluxeSkuManager and McMenuManager deeplink
 * state and log named events through the tools EventTracker. When a local menu is active, those
 * events carry the menu title as activity_name.
 */
package com.zalrolix.screens.mydeals.upsell.menu2;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tracking.EventTracker;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeSkuManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicProductManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpsellTracker {

    public static void trackBuyMorePoShow(String defaultEndpoint) {
        // Because specifyMenu is true, the fixed name is used only with a local menu and a
        // matching deeplink. Otherwise defaultEndpoint is sent, and an empty one sends nothing.
        TrackRequest request = buildRequest(defaultEndpoint, true, "mcproduct_buymore_po_show", new HashMap<String, Object>());
        if (!TextUtils.isEmpty(request.endpoint)) {
            EventTracker.getInstance().trackEnterScreen(request.endpoint, request.extra, request.params, new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The response goes to an empty handler, so it is not used.
                    onJsonSuccess((JSONObject) data);
                }

                public void onJsonSuccess(JSONObject responseJson) {

                }

                @Override
                public void onFailure(String errorDescription) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    public static void trackBuyMorePoAddAnother(String defaultEndpoint) {
        TrackRequest request = buildRequest(defaultEndpoint, true, "click_buymore_po_add_another", new HashMap<String, Object>());
        if (!TextUtils.isEmpty(request.endpoint)) {
            // Clicks use trackEventWithStatus instead of trackEnterScreen, with the same endpoint,
            // extra and params.
            EventTracker.getInstance().trackEventWithStatus(request.endpoint, request.extra, request.params, new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    onJsonSuccess((JSONObject) data);
                }

                public void onJsonSuccess(JSONObject responseJson) {

                }

                @Override
                public void onFailure(String errorDescription) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    public static void trackBuyMorePoNoThanks(String defaultEndpoint) {
        TrackRequest request = buildRequest(defaultEndpoint, true, "click_buymore_po_nothanks", new HashMap<String, Object>());
        if (!TextUtils.isEmpty(request.endpoint)) {
            EventTracker.getInstance().trackEventWithStatus(request.endpoint, request.extra, request.params, new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    onJsonSuccess((JSONObject) data);
                }

                public void onJsonSuccess(JSONObject responseJson) {

                }

                @Override
                public void onFailure(String errorDescription) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    public static void trackDesignMcProduct(String endpoint) {
        // The caller's endpoint is sent unless a local menu with a matching deeplink swaps in
        // design_mcproduct.
        TrackRequest request = buildRequest(endpoint, true, "design_mcproduct", new HashMap<String, Object>());
        if (!TextUtils.isEmpty(request.endpoint)) {
            EventTracker.getInstance().trackEnterScreen(request.endpoint, request.extra, request.params, new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    onJsonSuccess((JSONObject) data);
                }

                public void onJsonSuccess(JSONObject responseJson) {

                }

                @Override
                public void onFailure(String errorDescription) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    public static void trackDesignMcProductSize(String endpoint) {
        TrackRequest request = buildRequest(endpoint, true, "design_mcproduct_size", new HashMap<String, Object>());
        if (!TextUtils.isEmpty(request.endpoint)) {
            EventTracker.getInstance().trackEnterScreen(request.endpoint, request.extra, request.params, new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    onJsonSuccess((JSONObject) data);
                }

                public void onJsonSuccess(JSONObject responseJson) {

                }

                @Override
                public void onFailure(String errorDescription) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    public static void trackDesignMcProductDepth(String endpoint) {
        TrackRequest request = buildRequest(endpoint, true, "design_mcproduct_depth", new HashMap<String, Object>());
        if (!TextUtils.isEmpty(request.endpoint)) {
            EventTracker.getInstance().trackEnterScreen(request.endpoint, request.extra, request.params, new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    onJsonSuccess((JSONObject) data);
                }

                public void onJsonSuccess(JSONObject responseJson) {

                }

                @Override
                public void onFailure(String errorDescription) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    public static void trackTemplateMcProduct(String endpoint) {
        TrackRequest request = buildRequest(endpoint, true, "template_mcproduct", new HashMap<String, Object>());
        if (!TextUtils.isEmpty(request.endpoint)) {
            EventTracker.getInstance().trackEnterScreen(request.endpoint, request.extra, request.params, new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    onJsonSuccess((JSONObject) data);
                }

                public void onJsonSuccess(JSONObject responseJson) {

                }

                @Override
                public void onFailure(String errorDescription) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    public static void trackClickAddAnotherMcProduct(String endpoint) {
        TrackRequest request = buildRequest(endpoint, true, "click_add_another_mcproduct", new HashMap<String, Object>());
        if (!TextUtils.isEmpty(request.endpoint)) {
            // Unlike the other senders, this passes only endpoint and params, so any extra JSON
            // from buildRequest is not sent.
            EventTracker.getInstance().trackEvent(request.endpoint, request.params, new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    onJsonSuccess((JSONObject) data);
                }

                public void onJsonSuccess(JSONObject responseJson) {

                }

                @Override
                public void onFailure(String errorDescription) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /*---- internal methods */
    private static class TrackRequest {
        /**
         * A null or empty endpoint makes the public methods send nothing.
         */
        public String endpoint = null;
        /**
         * Stays empty on the override path; otherwise it may carry DynamicProductManager's
         * analytics JSON.
         */
        public String extra = "";
        public HashMap<String, Object> params = null;
    }

    /**
     * Override needs a local menu, plus either specifyMenu false or a deeplink mode whose source
     * URL equals the menu's deeplink URL. Overriding sends wantedEndpoint, putting activity_name
     * into the caller's map. Example: local menu titled Spring, matching deeplink and
     * wantedEndpoint design_mcproduct give endpoint design_mcproduct with activity_name Spring.
     * Otherwise the caller's endpoint and wantedParams are kept unchanged.
     */
    private static TrackRequest buildRequest(String endpoint, boolean specifyMenu, String wantedEndpoint, HashMap<String, Object> wantedParams) {
        TrackRequest result = new TrackRequest();

        boolean override = (McMenuManager.getInstance().isLocalMenu()
                && (!specifyMenu || McMenuManager.getInstance().isDeeplinkMatch(UpsellManager.getInstance().getMode(), McMenuManager.getInstance().getSourceUrl())));

        if (override) {
            result.endpoint = wantedEndpoint;
            result.extra = "";

            // A null map is replaced so activity_name can always be added.
            if (wantedParams == null) {
                wantedParams = new HashMap<>();
            }
            wantedParams.put("activity_name", McMenuManager.getInstance().getTitle());

            result.params = wantedParams;
        } else {
            // Extra JSON is attached only for a deeplink with a from parameter and a selected
            // product id.
            if (McMenuManager.getInstance().isDeeplinkWithFrom(UpsellManager.getInstance().getMode())) {
                if (!TextUtils.isEmpty(DynamicProductManager.getInstance().getSelectedProductId())) {
                    result.extra = DynamicProductManager.getInstance().buildAnalyticsJson();
                }
            }

            result.endpoint = endpoint;
            result.params = wantedParams;
        }

        return result;
    }

    public static void trackCarouselView() {
        // Only deeplinks matching the menu URL count. A local menu logs the product event with
        // activity_name; otherwise the mug event is logged only if shamrock is enabled.
        if (McMenuManager.getInstance().isDeeplinkMatch(UpsellManager.getInstance().getMode(), McMenuManager.getInstance().getSourceUrl())) {
            if (McMenuManager.getInstance().isLocalMenu()) {
                com.alnoro.wrenda.commonlibrary.tools.EventTracker.trackEventWithProperties("McProduct.Carousel.View", buildActivityJson());
            } else if (McMenuManager.isShamrockEnabled()) {
                com.alnoro.wrenda.commonlibrary.tools.EventTracker.trackEventIfNotEmpty("McMug.Carousel.View");
            }
        }
    }

    public static void trackDesignerView() {
        // A ready deluxe deeplink takes priority and uses the library's designer event, skipping
        // the menu checks.
        if (McRibDeluxeSkuManager.getInstance().isDeeplinkReady()) {
            com.alnoro.wrenda.commonlibrary.tools.EventTracker.trackDesignerView();
        } else if (McMenuManager.getInstance().isDeeplinkMatch(UpsellManager.getInstance().getMode(), McMenuManager.getInstance().getSourceUrl())) {
            if (McMenuManager.getInstance().isLocalMenu()) {
                com.alnoro.wrenda.commonlibrary.tools.EventTracker.trackEventWithProperties("McProduct.Designer.View", buildActivityJson());
            } else if (McMenuManager.isShamrockEnabled()) {
                com.alnoro.wrenda.commonlibrary.tools.EventTracker.trackEventIfNotEmpty("McMug.Designer.View");
            }
        }
    }

    public static void trackSizeView() {
        if (McRibDeluxeSkuManager.getInstance().isDeeplinkReady()) {
            com.alnoro.wrenda.commonlibrary.tools.EventTracker.trackSizeView();
        } else {
            // Unlike the other view trackers there is no shamrock branch, so a non-local menu logs
            // nothing.
            if (McMenuManager.getInstance().isDeeplinkMatch(UpsellManager.getInstance().getMode(), McMenuManager.getInstance().getSourceUrl())) {
                if (McMenuManager.getInstance().isLocalMenu()) {
                    com.alnoro.wrenda.commonlibrary.tools.EventTracker.trackEventWithProperties("McProduct.Size.View", buildActivityJson());
                }
            }
        }
    }

    private static JSONObject buildActivityJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json drops the key when the value is null, so a missing title yields an empty
            // object, as does a JSONException.
            json.put("activity_name", McMenuManager.getInstance().getTitle());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static final class LoggingCallback extends ApiCallback {
        @Override
        public void onSuccess(Object data) {
            if (data != null) {
                Logger.d("trackEvents success", data.toString());
            }
        }

        @Override
        public void onFailure(String errorDescription) {
            Logger.d("trackEvents failure", errorDescription);
        }

        @Override
        public void onFinish() {

        }
    }
}
