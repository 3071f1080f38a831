/*
 * Loading screen that decides when the deals screen may open. It reads the source and optional
 * upsell JSON from the intent and finishes early when either required input is missing. It then
 * walks a fixed readiness chain: stored preferences, stored products, the SKU map, login, and the
 * deals facade. It fetches what is missing, or polls on a Timer when waiting is enough. Fetch
 * callbacks re-run the chain through checkReadiness or checkProductsReady. Failures open a retry
 * dialog whose code chooses the step to redo.
 */
package com.zalrolix.screens;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.DealsFacade;
import com.zalrolix.UpsellRelay;
import com.zalrolix.common.FontCache;
import com.zalrolix.mydeaslib.MyDealsResources.LayoutIds;
import com.zalrolix.mydeaslib.MyDealsResources.MyDealsStrings;
import com.zalrolix.preferences.MyDealsManager;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.preferences.SessionManager;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes sure the user is logged in and the deals data is ready before opening deals;
 * PCU entries also need an upsell object.
 */

public class MDLoadingActivity extends BaseScreenActivity {
    private static final String TAG = MDLoadingActivity.class.getName();

    private AlertDialog retryDialog = null;
    /**
     * Created in the constructor and cancelled in onDestroy. Scheduled tasks run on the Timer's
     * own background thread.
     */
    private Timer timer;
    private JSONObject upsellObj = null;
    private UpsellSource fromSource;
    private String normalCartId = null;

    /**
     * Static, so setStartCallback can store it before this activity starts. It stays set across
     * instances until replaced and is handed to UpsellRelay in launchDeals.
     */
    private static UpsellRelay.Listener pendingStartCallback;

    public MDLoadingActivity(){
        timer = new Timer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // content
        setContentView(LayoutIds.activityLoading);
        setTitle(MyDealsStrings.loadingTitle);

        // upsell Item
        Bundle jumpBundle = getIntent().getBundleExtra("jumpParam");
        String upsellObjStr = null;
        if (jumpBundle == null) {
            fromSource = (UpsellSource) getIntent().getSerializableExtra(
                    "PARAM_FROM");
            upsellObjStr = getIntent().getStringExtra("PARAM_UPSELL_OBJ");
        } else {
            fromSource = (UpsellSource) jumpBundle.getSerializable("PARAM_FROM");
            upsellObjStr = jumpBundle.getString("PARAM_UPSELL_OBJ");
        }
        normalCartId = getIntent().getStringExtra("PARAM_NORMAL_CART_ID");

        // Text that does not parse leaves upsellObj null. For a PCU source, that finishes the
        // screen below.
        if (!TextUtils.isEmpty(upsellObjStr)) {
            try {
                upsellObj = new JSONObject(upsellObjStr);
            } catch (JSONException ignore) {
            }
        }

        if (fromSource == null) {
            finish();
            return;
        }

        if (UpsellSource.isPCU(fromSource) && upsellObj == null) {
            finish();
            return;
        }


        // clear pre
        UpsellManager.getInstance().setCurrentUrl(null);

        // first setup top
        setupToolbar();

        // The checks run in order, and the first one that holds decides the step. For example, if
        // preferences and products are stored but the SKU map is empty, the screen polls instead
        // of fetching.
        if (DealsFacade.getInstance().isReady() && MyDealsProductFactory.getInstance().hasProducts()) {
            // ready
            proceedToDeals();
        } else if(!PreferenceManager.getInstance().hasPreferences()){
            Logger.d(TAG, " loading data, preference not ready");
            loadPreferences();
        } else if(!PreferenceManager.getInstance().hasProducts()){
            Logger.d(TAG, " loading data, product not ready");
            loadProducts();
        } else if(!MyDealsProductFactory.getInstance().hasProducts()){
            Logger.d(TAG, " loading data, sku map not ready");
            waitForDataReady();
        } else if(!SessionManager.getInstance().isLoggedIn()){
            Logger.d(TAG, " loading data, account not ready");
            waitForDataReady();
        } else {
            Logger.d(TAG, " loading data, deals not ready");
            loadProducts();
        }
    }

    /**
     * Same chain as onCreate, run after the preferences fetch ends either way. Preferences still
     * missing here open the retry dialog with code 0 instead of fetching again.
     */
    private void checkReadiness(){
        if (DealsFacade.getInstance().isReady() && MyDealsProductFactory.getInstance().hasProducts()) {
            // ready
            proceedToDeals();
        } else if(!PreferenceManager.getInstance().hasPreferences()){
            showRetryMessage(0, null);
        } else if(!PreferenceManager.getInstance().hasProducts()){
            loadProducts();
        } else if(!MyDealsProductFactory.getInstance().hasProducts()){
            waitForDataReady();
        } else if(!SessionManager.getInstance().isLoggedIn()){
            waitForDataReady();
        } else {
            loadProducts();
        }
    }

    private void waitForDataReady(){
        // First check after 100 ms, then every 500 ms until facade, SKU map and login are all
        // ready. cancel stops only this task, and nothing else ends it before the Timer is
        // cancelled.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(DealsFacade.getInstance().isReady()
                        && MyDealsProductFactory.getInstance().hasProducts()
                        && SessionManager.getInstance().isLoggedIn()){
                    cancel();
                    // Runs on the Timer thread, not the main thread.
                    proceedToDeals();
                }
            }
        }, 100, 500);
    }

    /**
     * Back presses are ignored, so the screen closes only through its own finish calls.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Removes the font-load listener so the font cache no longer calls back into this screen
        // while it is paused.
        clearCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops scheduled polling tasks from running again once the screen is gone.
        if(timer !=null){
            timer.cancel();
        }
    }

    private void clearCallback() {
        FontCache.getInstance().setListener((FontCache.FontLoadListener) null);
    }

    /**
     * Uses the plain title with no up arrow and no custom view. The action-bar calls are skipped
     * when there is no action bar.
     */
    protected void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(false);

            actionBar.setDisplayHomeAsUpEnabled(false);

            actionBar.setHomeButtonEnabled(true);
        }

        TextView titleTv = ((TextView) getmToolbar().findViewById(TOOLBAR_TITLE));
        if (titleTv != null) {
            // Only the left padding changes, to 10 dp converted to pixels; the other sides keep
            // their current values.
            titleTv.setPadding(LegacyUtils.dpToPixels(AppState.getApplication(), 10.0F), titleTv.getPaddingTop(), titleTv.getPaddingRight(), titleTv.getPaddingBottom());
        }

        invalidateOptionsMenu();
    }

    private void loadPreferences(){
        // Success and failure both lead to checkReadiness, which decides from stored state, not
        // from the callback's result.
        PreferenceManager.getInstance().fetchPreferences(new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((JSONObject)o);
            }

            public void handleSuccess(JSONObject res) {
                checkReadiness();
            }
            @Override
            public void onFailure(String errorStr) {
                checkReadiness();
            }
            @Override
            public void onFinish() {

            }
        });
    }

    private void loadProducts(){
        // Both outcomes go to checkProductsReady, which looks only at what is now stored.
        PreferenceManager.getInstance().fetchProducts(new ApiCallback() {

            @Override
            public void onSuccess(Object o) {
                handleSuccess((JSONObject)o);
            }

            public void handleSuccess(JSONObject result) {
                checkProductsReady();
            }

            @Override
            public void onFailure(String errorStr) {
                checkProductsReady();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Runs after the products fetch. If no products are stored, or a logged-in user has products
     * while the deals facade is still not ready, the retry dialog opens with code 4.
     */
    private void checkProductsReady(){

        if (DealsFacade.getInstance().isReady() && MyDealsProductFactory.getInstance().hasProducts()) {
            // ready
            proceedToDeals();
        }else if(!PreferenceManager.getInstance().hasProducts()){
            showRetryMessage(4, null);
        }else if(!MyDealsProductFactory.getInstance().hasProducts()){
            // A missing SKU map or login is waited for by polling, not by fetching again.
            waitForDataReady();
        } else if(!SessionManager.getInstance().isLoggedIn()){
            waitForDataReady();
        } else {
            showRetryMessage(4, null);
        }
    }

    private void loadCartInfo(){
        // On success it opens the deals list and finishes. On failure it shows the retry dialog
        // with code 2, whose retry fetches the deals again.
        MyDealsManager.getInstance().fetchMyDeals(new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((JSONObject)o);
            }

            public void handleSuccess(JSONObject result) {
                launchDeals();
                finish();
            }

            @Override
            public void onFailure(String errorStr) {
                showRetryMessage(2, null);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void proceedToDeals(){
        // Only the drawer source needs cached deals. When they must be fetched, the screen
        // finishes once they have arrived and the list is open. Other sources only finish here.
        if (fromSource == UpsellSource.DEALS_FROM_DRAWER){
            // need fetch cart
            if(MyDealsManager.getInstance().getCachedDeals() == null){
                loadCartInfo();
                return;
            } else{
                launchDeals();
            }
        }
        finish();
    }


    private void launchDeals(){
        // The stored start callback is installed before opening. The cart GUID, which may be null,
        // is set only after openDeals returns.
        UpsellRelay.setListener(pendingStartCallback);
        DealsFacade.getInstance().openDeals((Activity) this);

        DealsFacade.getInstance().setCartGuid(normalCartId);
    }

    /**
     * Must be called before this activity reaches launchDeals for the listener to be used.
     */
    public static void setStartCallback(UpsellRelay.Listener callback){
        pendingStartCallback = callback;
    }

    private void showRetryMessage(final int errorCode, String errMsg){
        try {

            // Each call in this class passes null, so the text always comes from connectivity: the
            // network-error string when offline, otherwise the server-error string.
            if (TextUtils.isEmpty(errMsg)) {
                if (!LegacyUtils.isNetworkAvailable(AppState.getApplication())) {
                    errMsg = AppState.getApplication().getString(MyDealsStrings.networkError);
                } else {
                    errMsg = AppState.getApplication().getString(MyDealsStrings.serverError);
                }
            }

            // Only one retry dialog at a time. A failure reported while it is showing is dropped.
            if (retryDialog != null && retryDialog.isShowing()) return;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(MyDealsStrings.retryTitle)
                    .setMessage(errMsg)
                    .setNegativeButton(MyDealsStrings.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // exit
                                    Logger.d("loading page", "exit at showRetryMessage" + errorCode);
                                    finish();
                                }
                            })
                    .setPositiveButton(MyDealsStrings.retry,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The code picks what the retry redoes: 0 preferences, 1
                                    // fonts, 2 deals data, 3 nothing, 4 products.
                                    if (errorCode == 0) {
                                        loadPreferences();
                                    } else if (errorCode == 1) {
                                        FontCache.getInstance().loadAllFonts();
                                    } else if (errorCode == 2) {
                                        loadCartInfo();
                                    } else if(errorCode == 3){
                                        // nothing to retry
                                    } else if(errorCode == 4){
                                        loadProducts();
                                    }
                                }
                            });

            retryDialog = builder.create();
            retryDialog.setMessage(errMsg);
            retryDialog.show();
        }
        catch (Throwable ex){
            // Any error while building or showing the dialog is printed, and the screen stays open
            // without a dialog.
            ex.printStackTrace();
        }

    }
}
