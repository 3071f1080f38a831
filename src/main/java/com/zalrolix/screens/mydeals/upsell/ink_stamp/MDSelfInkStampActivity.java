/*
 * Runs the self-inking stamp upsell screen. It closes itself in some locales, makes sure a stamp
 * cart id and cookie exist, and waits for both the price table and the stamp templates. It then
 * swaps a template list, a personalize fragment and a cart fragment in one container. Either
 * readiness callback, the template listener or onPriceTableUpdated, may arrive last, so each
 * rechecks both sources before showing the list. chooseTemplateOnReady keeps late callbacks from
 * covering the personalize screen. Leaving goes through exitFlow, which records a choice and
 * routes by the static entry point.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.CountryLocale;
import com.alnoro.wrenda.commonlibrary.data.ApplicationHolder;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.DealsFacade;
import com.zalrolix.UpsellRelay;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.retrofit.FreePrintsClient;
import com.zalrolix.screens.mydeals.upsell.UpsellEntryPoint;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseCheckoutActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardUploadActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize.MDSelfInkStampCartFragment;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.HolidayCardManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.price.PriceTableCache;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.StampTemplateManager;

import java.io.Serializable;

import org.json.JSONObject;

public class MDSelfInkStampActivity extends MDBaseCheckoutActivity implements PriceTableCache.PriceTableListener {
    private final static String TAG = "MDSelfInkStampActivity";

    /**
     * Static, so it outlives the activity. A launch whose intent has no INTENT_PARAM_FROM extra
     * keeps the entry point of the previous launch, or CHECKOUT if none was ever set; getOrigin
     * exposes it without an instance.
     */
    private static UpsellEntryPoint origin = UpsellEntryPoint.CHECKOUT;

    private MDSelfInkChooseTemplateFragment chooseTemplateFragment;
    private MDSelfInkPersonalizeFragment personalizeFragment;

    private StampTemplateManager.TemplateListener templateListener;

    /**
     * Template key kept for the asynchronous cart request in startPersonalizing and for the retry
     * button of the cart error dialog, which both read it later.
     */
    private String pendingSelection;

    private ProgressDialog progressDialog;

    /**
     * True while the template list is the wanted screen. The load callbacks only show the list
     * when it is set, and showPersonalize clears it so a late callback cannot cover the
     * personalize fragment.
     */
    private boolean chooseTemplateOnReady = true;
    /**
     * Created on the thread running onCreate, so the delayed price and retry runnables run on the
     * main thread.
     */
    private Handler handler = new Handler();

    private boolean hasScreen0Extra = false;

    /**
     * Built once by showErrorDialog and reused, so repeated load failures update one dialog
     * instead of stacking several.
     */
    private AlertDialog errorDialog = null;

    /**
     * Read by exitFlow to choose which choice value is recorded; setInkStampFlow also refreshes
     * the list's action text.
     */
    private boolean inkStampFlow = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In these locales the screen closes at once, and return skips the rest of setup, so no
        // layout, cart request or listener is set up.
        if (CountryLocale.isGermany() || CountryLocale.isFrance() || CountryLocale.isItaly() || CountryLocale.isSpain() || CountryLocale.isBelgium() ) {
            finish();
            return;
        }
        setContentView(MyDealsResources.LayoutIds.activitySelfInkStamp);
        setmToolbar(MyDealsResources.Ids.toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().show();
        }
        setHomeAsUp(MyDealsResources.Drawables.backIcon, false);

        // Overwrites the static origin only when the extra is present.
        Serializable serializable = getIntent().getSerializableExtra("INTENT_PARAM_FROM");
        if (serializable != null) {
            origin = (UpsellEntryPoint) serializable;
        }

        hasScreen0Extra = getIntent().getBooleanExtra("INTENT_PARAM_HAS_SCREEN_0", false);
        // Checkout entries switch the upsell manager into upsell mode before anything loads.
        if (origin != null && origin == UpsellEntryPoint.CHECKOUT) {
            UpsellManager.getInstance().enableUpsellMode();
        }
        HolidayCardManager.getInstance().setHasSeenUpsell(true);
        // Records choice 4 for the current holiday id on every creation; exitFlow later records 1
        // or 2.
        HolidayCardManager.getInstance().recordChoice(StampTemplateManager.getHolidayId(), 4);
        HolidayCardManager.getInstance().trackHolidayCardView(StampTemplateManager.getHolidayId());

        // Starts a background cart request if either the id or the cookie is missing. Nothing
        // waits for it, and startPersonalizing checks the ids again before it needs them.
        if (TextUtils.isEmpty(MDSelfInkStampCart.getInstance().getCartId())
                || TextUtils.isEmpty(MDSelfInkStampCart.getInstance().getCartCookie())) {
            createCart();
        }

        progressDialog = new ProgressDialog(this);
        chooseTemplateFragment = new MDSelfInkChooseTemplateFragment();
        // Called when the template fetch finishes. With prices loaded and templates present, the
        // list appears unless personalizing has taken over. If prices are loaded but no templates
        // came back, the screen closes. If prices are still pending, nothing is shown here and
        // onPriceTableUpdated decides later.
        templateListener = new StampTemplateManager.TemplateListener() {
            @Override
            public void onTemplatesLoaded() {
                Logger.d("zzzzz", "SelfInkStampActivity--->LayoutTemplateUpdated, TemplateReady!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                hideProgress();
                if (PriceTableCache.isLoaded() && StampTemplateManager.hasTemplates()) {
                    Logger.d("zzzzz", "SelfInkStampActivity--->LayoutTemplateUpdated, TemplateReady, isPirceReady!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    if (chooseTemplateOnReady) {
                        showFragment(chooseTemplateFragment);
                    }
                } else if (PriceTableCache.isLoaded()) {
                   finish();
                }
            }

            @Override
            public void onTemplatesFailed(String error) {
                // show error dialog with option to retry
                showErrorMessage(error);
            }
        };
        StampTemplateManager.getInstance().addListener(templateListener);

        // Fast path when both are already cached. Otherwise a blocking progress dialog shows and
        // only the missing source is requested: loadTemplates registers for and requests the price
        // table, and refreshPrices fetches the templates.
        if (PriceTableCache.isLoaded() && StampTemplateManager.hasTemplates()) {
            Logger.d("zzzzz", "SelfInkStampActivity--->onCreate, TemplateReady, isPirceReady!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            showFragment(chooseTemplateFragment);
        } else {
            showProgress(CountryLocale.getStringById(MyDealsResources.MyDealsStrings.loadingTitle), CountryLocale.getStringById(MyDealsResources.MyDealsStrings.loadingMessage));
            if (!PriceTableCache.isLoaded()) {
                loadTemplates();
            }

            if (!StampTemplateManager.hasTemplates()) {
                refreshPrices();
            }
        }

        // Visibility is reported only for checkout entries that came without the screen 0 extra
        // and not from My Deals.
        if (origin == UpsellEntryPoint.CHECKOUT && !hasScreen0Extra && !fromMyDeals) {
            UpsellRelay.notifyVisibilityChanged(true);
        }

        // The notice key is written true only when no value is stored yet and the entry is not the
        // left drawer. A left drawer entry, handled below, always writes false over any stored
        // value.
        if (SecurePreferencesManager.getInstance().getString(InkStampKeys.getInstance().prefixKey("holidaycard_notice"), null) == null) {
            if (origin != UpsellEntryPoint.LEFT_DRAWER)
                // entered new process from outside left drawer
                SecurePreferencesManager.getInstance().putBoolean(InkStampKeys.getInstance().prefixKey("holidaycard_notice"), true);
        }

        if (origin == UpsellEntryPoint.LEFT_DRAWER)
                SecurePreferencesManager.getInstance().putBoolean(InkStampKeys.getInstance().prefixKey("holidaycard_notice"), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs before chooseTemplateFragment is cleared, so the list fragment still gets its
        // updateActionText call.
        setInkStampFlow(false);
        // The listeners registered in onCreate and loadTemplates are removed here, because both
        // registries are shared and outlive this activity.
        if (templateListener != null)
            StampTemplateManager.getInstance().removeListener(templateListener);
        PriceTableCache.removeListener(this);
        chooseTemplateFragment = null;
        personalizeFragment = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results, such as the one from the upload screen started with request code 0, go to both
        // fragments if they exist, without filtering by request code.
        if (chooseTemplateFragment != null)
            chooseTemplateFragment.onActivityResult(requestCode, resultCode, data);
        if (personalizeFragment != null)
            personalizeFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back from personalize returns to the list. Otherwise checkout asks for confirmation, the
        // post holiday card entry simply closes, and every other entry goes through exitFlow.
        if (personalizeFragment != null && personalizeFragment.isAdded())
            showChooseTemplate();
        else
            if (origin == UpsellEntryPoint.CHECKOUT) {
                confirmExit();
            } else if (origin == UpsellEntryPoint.POST_HOLIDAY_CARD) {
                finish();
            } else {
                exitFlow();
            }
    }

    public void showChooseTemplate() {
        // Set first, so load callbacks arriving during the delay may also show the list; the swap
        // itself is posted 260 ms later on a new Handler.
        chooseTemplateOnReady = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showFragment(chooseTemplateFragment);
            }
        }, 260);
    }

    public void startPersonalizing(String key) {
        pendingSelection = key;
        // With ids already saved, personalize opens at once; otherwise a session cart request runs
        // under a progress dialog. A true result field saves the ids and opens the selection. A
        // false result or an error shows the cart error dialog, whose retry calls this method
        // again with the same key.
        if (!TextUtils.isEmpty(MDSelfInkStampCart.getInstance().getCartId())
                && !TextUtils.isEmpty(MDSelfInkStampCart.getInstance().getCartCookie())) {
            showPersonalize(key);
        } else {
            showProgress(CountryLocale.getStringById(MyDealsResources.MyDealsStrings.loadingTitle), CountryLocale.getStringById(MyDealsResources.MyDealsStrings.loadingMessage));
            FreePrintsClient.getInstance().fetchWithSession(new FreePrintsClient.ResponseCallback() {
                @Override
                public void onSuccessResult(JSONObject result) {
                    if (result != null && result.optBoolean("result")) {
                        String cartId = result.optString("cart_id");
                        String cartCookie = result.optString("cart_cookie");
                        MDSelfInkStampCart.getInstance().saveCartIds(cartId, cartCookie);

                        // Reads the field rather than the parameter, so a newer call made while
                        // waiting decides which selection opens.
                        showPersonalize(pendingSelection);
                        hideProgress();
                    } else {
                        showCartError();
                    }
                }

                @Override
                public void onErrorResult(JSONObject result) {
                    showCartError();
                }
            });
        }
    }

    /** The end of personalizing: the stamp's own cart, priced by the deals server, leads to the checkout. */
    public void showCart() {
        showFragment(new MDSelfInkStampCartFragment());
    }

    private void showPersonalize(String key) {
        chooseTemplateOnReady = false;
        // One personalize fragment is reused across selections; only its card key changes.
        if (personalizeFragment == null) {
            personalizeFragment = new MDSelfInkPersonalizeFragment();
        }
        personalizeFragment.setCardKey(key);
        showFragment(personalizeFragment);
    }

    public void openHolidayCardUpload() {
        // Without a completed upload for the last edited template, the upload screen opens for
        // result with code 0, getting the selected item's title as templateID. With the upload
        // done, the upsell is instead reported as hidden.
        if (!MDHolidayCardCart.getInstance().hasCompletedUpload(MDHolidayCardCart.getInstance().getLastEditTemplateId())) {
            Intent intent = new Intent();
            intent.setClass(this, MDHolidayCardUploadActivity.class);
            intent.putExtra("templateID", MDHolidayCardCart.getInstance().getSelectedItem().getTitle());
            startActivityForResult(intent, 0);
            overridePendingTransition(MyDealsResources.Anims.enterAnim, MyDealsResources.Anims.closeExitAnim);
        } else {
            UpsellRelay.notifyVisibilityChanged(false);
        }
    }

    void exitFlow() {
        // Records choice 2 in the ink stamp flow, else 1, then leaves by entry point. Left drawer
        // and post holiday card entries close. A My Deals entry clears the pending flag, then
        // closes when an upsell exists and is allowed, else notifies the relay. Otherwise
        // purchasable offers lead back to the deals list, and without them the PCU fragment is
        // requested, ignoring any exception.
        if (isInkStampFlow())
            HolidayCardManager.getInstance().recordChoice(StampTemplateManager.getHolidayId(), 2);
        else
            HolidayCardManager.getInstance().recordChoice(StampTemplateManager.getHolidayId(), 1);

        if (getOrigin() == UpsellEntryPoint.LEFT_DRAWER) {
            finish();
        } else if (getOrigin() == UpsellEntryPoint.POST_HOLIDAY_CARD) {
            finish();
        } else if (fromMyDeals) {
            UpsellManager.getInstance().setPcuPending(false);
            if (DealsFacade.getInstance().hasUpsell() && UpsellManager.getInstance().isUpsellAllowed()) {
                finish();
            } else {
                UpsellRelay.notifyChoice(this);
            }
        } else if (UpsellManager.getInstance().hasPurchasableOffers() && UpsellManager.getInstance().isUpsellAllowed()){
            finishToMyDealsList();
        } else {
            try {
                UpsellRelay.notifyFragmentRequested(UpsellRelay.UpsellSource.PCU, null);
            } catch (Exception e) {
            }
        }
    }

    private void showFragment(Fragment fragment) {
        // Null occurs when a delayed runnable fires after onDestroy has cleared the fragment
        // fields.
        if (fragment == null)
            return;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // A fragment already added is shown again. A new one replaces the container contents with
        // animations for both directions and no back stack entry, so back handling stays in
        // onBackPressed.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.setCustomAnimations(MyDealsResources.Anims.enterAnim, MyDealsResources.Anims.exitAnim, MyDealsResources.Anims.enterAnim, MyDealsResources.Anims.exitAnim);
            ft.replace(MyDealsResources.Ids.fragmentContainer, fragment);
        }

        // commit throws IllegalStateException once the activity has saved its state, which the
        // delayed runnables can reach; the swap is then dropped and only logged.
        try {
            ft.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static UpsellEntryPoint getOrigin() {
        return origin;
    }

    @Override
    public void onPriceTableUpdated() {
        try {
            // Posted 300 ms later on the main handler. It closes the progress dialog, then shows
            // the list if templates are present and the list is still wanted. A table that is
            // still not loaded brings up the generic error dialog; missing templates are left to
            // the template listener.
            Runnable loadImagesRunnable = new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    if (PriceTableCache.isLoaded()) {
                        Logger.d("zzzzz", "SelfInkStampActivity--->priceReadyNow, isPirceReady!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        if (StampTemplateManager.hasTemplates()) {
                            Logger.d("zzzzz", "SelfInkStampActivity--->priceReadyNow, TemplateReady, isPirceReady!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            if (chooseTemplateOnReady)
                              showFragment(chooseTemplateFragment);
                        }
                    } else {
                        showGenericError();
                    }
                }
            };
            handler.postDelayed(loadImagesRunnable, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showGenericError() {
        showErrorDialog(null);
    }

    private void showErrorMessage(String error) { showErrorDialog(error); }

    private void loadTemplates() {
        // Registers before requesting so onPriceTableUpdated receives the answer.
        PriceTableCache.addListener(this);
        PriceTableCache.requestPriceTable();
    }

    private void refreshPrices() {
        // The answer arrives through templateListener.
        StampTemplateManager.getInstance().fetchTemplates();
    }



    private void showErrorDialog(String errorMsg) {
        try {
            String tempLocalString = errorMsg;
            // A null or empty message falls back to the no-network text when offline, else to the
            // generic error text.
            if (TextUtils.isEmpty(errorMsg)) {
                if (!LegacyUtils.isNetworkAvailable(ApplicationHolder.getApplication()))
                    tempLocalString = CountryLocale.getStringById(MyDealsResources.MyDealsStrings.noNetworkMessage);
                else
                    tempLocalString = CountryLocale.getStringById(MyDealsResources.MyDealsStrings.errorMessage);
            }
            // Buttons are built once. Cancel leaves through exitFlow; retry waits 300 ms, shows
            // progress and again requests only what is still missing.
            if (errorDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(MyDealsResources.MyDealsStrings.errorTitle)
                        .setMessage(tempLocalString)
                        .setNegativeButton(MyDealsResources.MyDealsStrings.errorCancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitFlow();
                            }
                        })
                        .setPositiveButton(MyDealsResources.MyDealsStrings.errorRetry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Runnable loadImagesRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        showProgress(CountryLocale.getStringById(MyDealsResources.MyDealsStrings.loadingTitle), CountryLocale.getStringById(MyDealsResources.MyDealsStrings.loadingMessage));
                                        if (!PriceTableCache.isLoaded()) {
                                            loadTemplates();
                                        }
                                        if (!StampTemplateManager.hasTemplates()) {
                                            refreshPrices();
                                        }
                                    }
                                };
                                handler.postDelayed(loadImagesRunnable, 300);
                            }
                        });

                errorDialog = builder.create();
            }

            // A dialog already on screen keeps its message and the new one is dropped; otherwise
            // the message is refreshed, since the reused dialog may hold an older one.
            if (!errorDialog.isShowing()) {
                errorDialog.setMessage(tempLocalString);
                errorDialog.show();
            }
        } catch (Exception e) {
        }
    }

    private void showCartError() {
        hideProgress();
        try {
            String tempLocalString = "";
            if (!LegacyUtils.isNetworkAvailable(ApplicationHolder.getApplication()))
                tempLocalString = CountryLocale.getStringById(MyDealsResources.MyDealsStrings.noNetworkMessage);
            else
                tempLocalString = CountryLocale.getStringById(MyDealsResources.MyDealsStrings.errorMessage);

            // Unlike showErrorDialog, a new dialog is built for each failure and its message
            // depends only on network state; retry reruns startPersonalizing with the saved
            // selection.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(MyDealsResources.MyDealsStrings.errorTitle)
                    .setMessage(tempLocalString)
                    .setNegativeButton(MyDealsResources.MyDealsStrings.errorCancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitFlow();
                        }
                    })
                    .setPositiveButton(MyDealsResources.MyDealsStrings.errorRetry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startPersonalizing(pendingSelection);
                        }
                    })
                    .create()
                    .show();
        } catch (Exception e) {
        }
    }

    public void showProgress(String title, String message) {
        try {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            // Not cancelable, so the user cannot dismiss it while loading; any exception from
            // showing it is caught and logged.
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgress() {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmExit() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Leave dismisses and runs exitFlow; cancel only dismisses and stays on the screen.
            builder.setMessage(MyDealsResources.MyDealsStrings.leaveConfirmMessage)
                    .setPositiveButton(MyDealsResources.MyDealsStrings.leaveConfirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            exitFlow();
                        }
                    })
                    .setNegativeButton(MyDealsResources.MyDealsStrings.leaveCancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Counts failed cart requests since the last createCart, which resets it.
     */
    private int retryCount = 0;

    private void createCart() {
        retryCount = 0;
        requestCart();
    }

    private void requestCart() {
        FreePrintsClient.getInstance().fetchWithSession(new FreePrintsClient.ResponseCallback() {
            @Override
            public void onSuccessResult(JSONObject result) {
                if (result != null && result.optBoolean("result")) {
                    String cartId = result.optString("cart_id");
                    String cartCookie = result.optString("cart_cookie");
                    MDSelfInkStampCart.getInstance().saveCartIds(cartId, cartCookie);
                }
            }

            @Override
            public void onErrorResult(JSONObject result) {
                // Only error callbacks retry, up to three times, so at most four requests are
                // made: retryCount goes 0 to 1, 1 to 2, 2 to 3, and the fourth failure stops. A
                // success whose result field is false saves nothing and does not retry.
                if (retryCount < 3) {
                    retryCount++;
                    requestCart();
                }
            }
        });
    }

    public void showRetryDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Title and message fill the string resources' format arguments with values from
            // PreferenceManager. Leave runs exitFlow; stay only lets the dialog close.
            builder.setTitle(getString(MyDealsResources.MyDealsStrings.stampDialogTitle, PreferenceManager.getStampDialogTitle()))
                    .setMessage(getString(MyDealsResources.MyDealsStrings.stampDialogMessage, PreferenceManager.getStampDialogMessage()))
                    .setNegativeButton(MyDealsResources.MyDealsStrings.stampDialogLeave, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitFlow();
                        }
                    })
                    .setPositiveButton(MyDealsResources.MyDealsStrings.stampDialogStay, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create()
                    .show();
        } catch (Exception e) {
        }
    }

    public boolean isInkStampFlow() {
        return inkStampFlow;
    }

    public void setInkStampFlow(boolean inkStampFlow) {
        this.inkStampFlow = inkStampFlow;
        // Refreshes the list fragment's action text on every change, as long as the list fragment
        // still exists.
        if (chooseTemplateFragment != null)
            chooseTemplateFragment.updateActionText();
    }
}
