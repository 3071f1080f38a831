/*
 * Base screen for the post-checkout upsell. onCreate reads whether the screen was opened from My
 * Deals and which order it concerns, switches UpsellManager into upsell mode, and shows a
 * MessageDialog when the launch is not from My Deals. The fromMyDeals flag then decides whether
 * showPca requests the PCA fragment or simply finishes. onResume and onPause keep the resumed flag
 * in step with the screen's foreground state. trackPcuChoice reports a user's choice by one of two
 * tracking routes, chosen by the host app's product type.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tracking.EventTracker;
import com.zalrolix.DealsFacade;
import com.zalrolix.UpsellRelay;
import com.zalrolix.alert.MessageDialog;
import com.zalrolix.screens.BaseScreenActivity;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;

import java.util.HashMap;

import org.json.JSONObject;

public class MDBasePCUActivity extends BaseScreenActivity {
    protected boolean fromMyDeals;
    protected String orderId;
    protected UpsellProductType productType = UpsellProductType.PHOTOBOOK;

    /**
     * True only between onResume and the next onPause.
     */
    public boolean resumed = false;
    public boolean finishedUpsell = false;
    public boolean skipPending = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read only when an intent exists. Without one, fromMyDeals stays false and
        // orderId stays null, so the MessageDialog below is shown.
        if (getIntent() != null) {
            fromMyDeals = getIntent().getBooleanExtra("INTENT_PARAM_FROM_MYDEALS", false);
            orderId = getIntent().getStringExtra("INTENT_PARAM_ORDER_ID");
        }
        // Upsell mode is enabled on every creation, including launches from My Deals.
        UpsellManager.getInstance().enableUpsellMode();

        if (!fromMyDeals) {
            MessageDialog.show(this);
        }
    }

    protected void showPca(boolean skipCurrent) {
        try {
            if (!fromMyDeals) {
                // skipCurrent true sends NO_THANKS and false sends GET_APP. From My Deals no
                // fragment is requested and this screen just finishes. Exceptions are printed and
                // swallowed.
                UpsellRelay.notifyFragmentRequested(UpsellRelay.UpsellSource.PCA, skipCurrent ? UpsellRelay.UpsellChoice.NO_THANKS : UpsellRelay.UpsellChoice.GET_APP);
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Only the photobook, phototile, FC, gift, gift GIF and ink types map to a pca_type code; any
     * other type returns before anything is sent. Example: PHOTOTILES_GIF while the source is
     * NORMAL_POST_PCU gives pca_type pt and source pca.
     */
    protected void trackPcuChoice(UpsellProductType thisProductType, final String eventType) {
        String pcaType;
        switch (thisProductType) {
            case PHOTOBOOK:
            case PHOTOBOOK_GIF:
                pcaType = "pb";
                break;
            case PHOTOTILE:
            case PHOTOTILES_GIF:
                pcaType = "pt";
                break;
            case FC:
                pcaType = "fc";
                break;
            case GIFT:
                pcaType = "gift";
                break;
            case GIFT_GIF:
                pcaType = "gift_gif";
                break;
            case INK:
                pcaType = "ink";
                break;
            default:
                pcaType = null;
                break;
        }
        if (pcaType == null) {
            return;
        }

        UpsellSource source = UpsellManager.getInstance().getMode();
        String mode;
        switch (source) {
            case NORMAL_DEALS:
                mode = "mydeals";
                break;
            case NORMAL_POST_PCU:
                mode = "pca";
                break;
            // Any other source sends an empty source value.
            default:
                mode = "";
                break;
        }

        HashMap<String, Object> params = new HashMap<>();
        // login_hash is added only when the source name is non-empty. eventType fills both
        // choice_type and event_type.
        if (!TextUtils.isEmpty(AppState.getSourceName())) {
            params.put("login_hash", AppState.getSourceName());
        }
        params.put("pca_type", pcaType);
        params.put("choice_type", eventType);
        params.put("event_type", eventType);
        params.put("orig_order", UpsellManager.getInstance().getOrderId());
        params.put("source", mode);

        // Postagram, FPCards and InkCards send only pcaType, the session token and eventType
        // through the Retrofit store, so that route ignores the params map. The photo apps send
        // the full map through EventTracker. Other app types send nothing.
        switch (AppState.getProductType()) {
            case Postagram:
            case FPCards:
            case InkCards:
                RetrofitClient.subscribeRequest(RetrofitClient.createService(FPApiStores.class).trackingPCUChoice(pcaType, DealsFacade.getInstance().getSessionToken(), eventType), new ApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // Both routes only log the outcome under UPDATE_CUSTOM_TYPE; neither
                        // changes any state of the activity.
                        logSuccess((JSONObject) data);
                    }

                    public void logSuccess(JSONObject response) {
                        Log.d("UPDATE_CUSTOM_TYPE", "SUCCESS");
                    }

                    @Override
                    public void onFailure(String code) {
                        Log.d("UPDATE_CUSTOM_TYPE", "FAILED" + code);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
                break;
            case PhotoTitles:
            case PhotoBooks:
            case FreePrints:
            case EasyTitle:
                EventTracker.getInstance().trackFPAPCUChoice(params, new ApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        logSuccess((JSONObject) data);
                    }

                    public void logSuccess(JSONObject response) {
                        Log.d("UPDATE_CUSTOM_TYPE", "SUCCESS");
                    }

                    @Override
                    public void onFailure(String code) {
                        Log.d("UPDATE_CUSTOM_TYPE", "FAILED" + code);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
                break;
            default:
                break;
        }
    }
}
