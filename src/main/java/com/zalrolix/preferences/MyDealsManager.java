/*
 * Fetches the deals list through RetrofitClient, sending a fixed set of parameters as a JSON
 * string, and caches two sections of the reply in SecurePreferencesManager. On success it stores
 * the mydeals and mydeals_bc_v2 objects and passes mydeals to UpsellManager.loadOfferImage. It
 * then forwards the reply to the optional caller callback, and forwards failure and finish calls
 * the same way. getCachedDeals reads the stored mydeals text back, and clear removes both keys;
 * one lazily created instance is shared through getInstance.
 */
package com.zalrolix.preferences;

import android.util.Log;

import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDealsManager {

    private static MyDealsManager instance;

    private MyDealsManager(){}

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static MyDealsManager getInstance(){
        if (instance == null) {
            synchronized (MyDealsManager.class) {
                if (instance == null) {
                    instance = new MyDealsManager();
                }
            }
        }

        return instance;
    }

    public void refresh(){
        // Passes no callback, so the result lands only in the preferences cache.
        fetchMyDeals(null);
    }

    public void fetchMyDeals(ApiCallback<JSONObject> callback) {
        FPApiStores apiStores = RetrofitClient.createService(FPApiStores.class);
        // A new service and a new parameter object are built on every call.
        RetrofitClient.subscribeRequest(apiStores.getMyDealsList(buildRequestParams().toString()),
                new ApiCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        handleResponse(response);
                    }

                    // Reached only through onSuccess; a missing section passes null to putString
                    // instead of skipping the write, and both writes happen before the image load
                    // and the caller's onSuccess.
                    public void handleResponse(JSONObject response){
                        try {
                            JSONObject mydealsJson = response.optJSONObject("mydeals");
                            JSONObject mydealsBcJson = response.optJSONObject("mydeals_bc_v2");

                            SecurePreferencesManager.getInstance().putString("MyDealsFromDrawerInfo_json", mydealsJson == null ? null : mydealsJson.toString());

                            SecurePreferencesManager.getInstance().putString("MyDealsBCInfo_json", mydealsBcJson == null ? null : mydealsBcJson.toString());
                            
                            UpsellManager.getInstance().loadOfferImage(mydealsJson);

                            if (callback != null) {
                                callback.onSuccess(response);
                            }

                        } catch (Exception e) {
                            // The catch covers the writes, the image load and the caller's own
                            // onSuccess alike, and reports each failure as onFailure with an empty
                            // message.
                            if (callback != null) {
                                callback.onFailure("");
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        Log.e("getMyDeals onFailure", msg);
                        if (callback != null) {
                            callback.onFailure(msg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Forwarded whatever the outcome was.
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                });

    }

    public JSONObject getCachedDeals() {
        try {
           // Any failure, including when nothing is stored, is caught and gives null, so callers
           // must check for null.
           return new JSONObject(SecurePreferencesManager.getInstance().getString("MyDealsFromDrawerInfo_json", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Drops the cached deals, e.g. when the user signs out. */
    public void clear() {
        SecurePreferencesManager.getInstance().remove("MyDealsFromDrawerInfo_json");
        SecurePreferencesManager.getInstance().remove("MyDealsBCInfo_json");
    }


    /**
     * Build Ab parameters
     */
    public JSONObject buildRequestParams(){
        // Every key and value is a fixed literal, and each call returns a new object, so a caller
        // may change it without affecting later requests.
        JSONObject map = new JSONObject();
        try {
            map.put("frame_size","FrameSize5x7");
            map.put("frame_price","FramePriceB");
            map.put("easel_price","EaselPriceB");
            map.put("giftbox_price","GiftBoxPriceB");
            map.put("giftbox_shoppingcart","GiftBoxShoppingCartShown");
            map.put("frame_colors","FrameColorsMulti");
            map.put("frame_ui_style","FrameUIFinalizeShown");
            map.put("easel_ui_style","EaselUIFinalizeShown");
            map.put("holidaycard_price","HolidayCardPriceA");
            map.put("stamp_price","StampPriceA");
            map.put("holidaycard_ui","HolidayCardUIFinalizeShown");
            map.put("canvas_ship","CanvasShipFree");
            map.put("photobook_pcu","PhotoBookPCUBaseline");
            map.put("tshirt_price","TShirtPriceA");
            map.put("pillow_price","PillowPriceA");
            map.put("plate_price","PlatePriceA");
            map.put("wallframe_price","WallframePriceA");
            map.put("poster_price","PosterPriceA");
            map.put("tote_price","TotePriceA");
            map.put("mug_price","MugPriceA");
            map.put("acrylic_price","AcrylicPriceA");
            map.put("ornament_price","OrnamentPriceA");
            map.put("journal_price","JournalPriceA");
            map.put("grocery_price","GroceryPriceA");
            map.put("puzzle_price","PuzzlePriceA");
            map.put("magnet_price","MagnetPriceA");
            map.put("blanket_price","BlanketPriceA");
            map.put("tile_price","TilePriceA");
            map.put("woodenheart_price","WoodenheartPriceA");
            map.put("phototiles_pca","DefaultPhotoTilesPCUA");
            map.put("combo_pb_pt_pca","DefaultComboPbPtPCUA");
            map.put("inkcards_pca","DefaultInkCardsPCUA");
            map.put("gift_pca","DefaultGiftPCUA");
            map.put("fc_pca","FCPCUA");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

}
