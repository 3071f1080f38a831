/*
 * Caches the stamp price table from the server in static fields and tells registered listeners
 * when a request finishes. requestPriceTable asks for the table with product=stamp. On success the
 * response goes through parsePriceTable, which overwrites only the fields whose keys are present,
 * and then each listener's onPriceTableUpdated runs. Failures also call onPriceTableUpdated but
 * skip parsing, so listeners tell the two apart by checking isLoaded.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.price;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceTableCache {
    public interface PriceTableListener {
        void onPriceTableUpdated();
    }
    
    /**
     * All cached values are static and shared by every caller. Each keeps its last parsed value
     * until a later response replaces it, and only a false result clears dieCuts, points and
     * pointsB.
     */
    private static JSONArray dieCuts;
    private static JSONObject points;
    private static JSONObject pointsB;
    private static String bannerA;
    private static String bannerB;
    private static String pcuInfo;
    private static String webviewPromoOverlay;
    private static String pcuNoThanks;
    private static boolean priceARoundItemTotalDown;
    private static boolean priceBRoundItemTotalDown;
    private static String welcomeBtnColor;
    private static String welcomeBtnTextColor;
    private static String welcomeNoThanksColor;
    
    /**
     * Created lazily by addListener; being a HashSet, the order in which listeners are called is
     * unspecified.
     */
    private static HashSet<PriceTableListener> listeners;

    public static boolean isLoaded() {
        // Both points and pointsB must be present, so a response carrying only one leaves the
        // table reported as not loaded.
        return points != null && pointsB != null;
    }
    public static void addListener(PriceTableListener listener) {
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        // A listener added after the table has loaded is called at once instead of waiting for
        // another request, and is still registered for later updates.
        if (isLoaded()) {
            listener.onPriceTableUpdated();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    public static void removeListener(PriceTableListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
    
    public static void requestPriceTable() {
        HashMap<String, String> params = new HashMap<>();
        params.put("product", "stamp");

        FPApiStores apiService = RetrofitClient.createService(FPApiStores.class);
        ApiCallback callback = new ApiCallback() {

            @Override
            public void onSuccess(Object data) {
                notifyListeners((JSONObject) data);
            }

            public void notifyListeners(JSONObject jsonObject) {
                // Parsing runs before notification so listeners read the new values.
                PriceTableCache.parsePriceTable(jsonObject);
                if (listeners != null) {
                    Iterator iterator = listeners.iterator();

                    while(iterator.hasNext()) {
                        PriceTableCache.PriceTableListener listener = (PriceTableCache.PriceTableListener)iterator.next();
                        listener.onPriceTableUpdated();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure notifies listeners without touching the cache, so earlier parsed
                // values stay in place.
                if (listeners != null) {
                    Iterator iterator = listeners.iterator();

                    while(iterator.hasNext()) {
                        PriceTableCache.PriceTableListener listener = (PriceTableCache.PriceTableListener)iterator.next();
                        listener.onPriceTableUpdated();
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        };
        RetrofitClient.subscribeRequest(apiService.getStampPriceTable(params), callback);
    }
    
    public static void parsePriceTable(JSONObject jsonData) {
        // A null response is ignored and leaves the cache unchanged.
        if (jsonData != null) {
            Logger.d("PriceTable", jsonData.toString());
            try {
                // A false result clears the die cuts and both point tables, so isLoaded turns
                // false, while banners and the other strings keep their earlier values. A missing
                // or non-boolean result throws, and the method returns with nothing changed.
                if (!jsonData.getBoolean("result")) {
                    dieCuts = null;
                    points = null;
                    pointsB = null;
                    return;
                }
            }
            catch (org.json.JSONException e1) { return; }

            // Each key is copied only when present. A wrongly typed value throws, is printed by
            // the outer catch and ends the parse, leaving every later field at its previous value.
            try {
                if (jsonData.has("die_cuts")) {
                    dieCuts = jsonData.getJSONArray("die_cuts");
                }

                if (jsonData.has("points")) {
                    points = jsonData.getJSONObject("points");
                }
                if (jsonData.has("pointsB")) {
                    pointsB = jsonData.getJSONObject("pointsB");
                }

                if (jsonData.has("bannerA")) {
                    bannerA = jsonData.getString("bannerA");
                }
                if (jsonData.has("bannerB")) {
                    bannerB = jsonData.getString("bannerB");
                }

                if (jsonData.has("pcu_info")) {
                    pcuInfo = jsonData.optString("pcu_info");
                }
                // On PAD_3x4 and PHONE_1x2 devices a device-specific key replaces the generic
                // pcu_info. If that key is missing, the JSONException leaves the generic value in
                // place.
                try {
                    switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
                        case PAD_3x4:
                            pcuInfo = jsonData.getString("pcu_info_ipad");
                            break;

                        case PHONE_1x2:
                            pcuInfo = jsonData.getString("pcu_info_aspect_ratio_2");
                            break;

                        default:
                            break;
                    }
                } catch (JSONException e) {
                    // fall back to default
                }

                if (jsonData.has("pcu_nothanks")) {
                    pcuNoThanks = jsonData.optString("pcu_nothanks");
                }

                if (jsonData.has("webview_promo_overlay")) {
                    webviewPromoOverlay = jsonData.optString("webview_promo_overlay");
                }
                if (jsonData.has("price_a_round_item_total_down")) {
                    // Only the number 1 turns rounding on; 0 or any other number turns it off.
                    priceARoundItemTotalDown = jsonData.optInt("price_a_round_item_total_down") == 1;
                }
                if (jsonData.has("price_b_round_item_total_down")) {
                    priceBRoundItemTotalDown = jsonData.optInt("price_b_round_item_total_down") == 1;
                }
                if (jsonData.has("pcu_welcome_btn_color")) {
                    welcomeBtnColor = jsonData.optString("pcu_welcome_btn_color");
                }
                if (jsonData.has("pcu_welcome_btn_text_color")) {
                    welcomeBtnTextColor = jsonData.optString("pcu_welcome_btn_text_color");
                }
                if (jsonData.has("pcu_welcome_no_thanks_color")) {
                    welcomeNoThanksColor = jsonData.optString("pcu_welcome_no_thanks_color");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    
    public static String getBannerA() {
        return bannerA;
    }
    public static String getBannerB() {
        return bannerB;
    }

    public static String getWelcomeBtnColor() {
        return welcomeBtnColor;
    }

    public static String getWelcomeBtnTextColor() {
        return welcomeBtnTextColor;
    }
    /** A design's unit sale price for the count: its quantity tier in the price table, 0 when none. */
    public static double getSalePrice(String designId, int count) {
        // Tiers are scanned in array order, and each one whose min_qty is at most count overwrites
        // the price, so the last qualifying tier wins. With tiers {min_qty 1, 5.0} and {min_qty
        // 10, 4.0}, a count of 12 gives 4.0, 5 gives 5.0 and 0 gives 0. An unknown designId or an
        // unloaded table also gives 0.
        JSONArray tiers = points == null ? null : points.optJSONArray(designId);
        double price = 0;
        for (int i = 0; tiers != null && i < tiers.length(); i++) {
            if (tiers.optJSONObject(i).optInt("min_qty") <= count) {
                price = tiers.optJSONObject(i).optDouble("sale_price");
            }
        }
        return price;
    }

    /**
     * Stays false until a response carries price_a_round_item_total_down.
     */
    public static boolean isPriceARoundItemTotalDown() {
        return priceARoundItemTotalDown;
    }
}
