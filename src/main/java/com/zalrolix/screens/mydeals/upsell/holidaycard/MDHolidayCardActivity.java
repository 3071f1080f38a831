/*
 * Runs a holiday card upsell flow as one activity that swaps fragments in a single container: the
 * card list, personalize, choose address design, edit return address and the card cart. On create
 * it finishes at once for some countries; otherwise it records the view, starts cart creation if
 * no cart guid and cookie are stored, and shows the card list only once both the price table and
 * the templates are loaded, with a progress dialog while waiting and an error dialog offering
 * retry. From personalize, proceedToCheckout branches through price dialogs into address design,
 * the ink stamp editor or startUpload, which either launches the upload screen for a result or
 * shows the cart fragment. Every way out goes through finishOrNavigateBack, which records a
 * choice, stops the upload scheduler and routes by entry point. The static source, the
 * showHolidayCard flag and designId are shared across these steps and the async callbacks.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.UpsellRelay;
import com.zalrolix.alert.MessageDialog;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.retrofit.FreePrintsClient;
import com.zalrolix.screens.mydeals.upsell.UpsellEntryPoint;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseCheckoutActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.data.PriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.finallize.MDHolidayCardCartFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCardTemplateManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.HolidayCardStore;
import com.zalrolix.screens.mydeals.upsell.holidaycard.upload.UploadScheduler;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampActivity;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.HolidayCardManager;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Implements the price table listener so PriceTable can call onPriceTableChanged after a fetch;
 * this activity is registered only in initTemplates and removed in onDestroy.
 */
public class MDHolidayCardActivity extends MDBaseCheckoutActivity implements PriceTable.PriceTableListener {

    private static final String TAG = "MDHolidayCardActivity";
    /**
     * Static, so it is shared by every instance and kept between launches: it starts as CHECKOUT
     * and is overwritten only when the intent carries INTENT_PARAM_FROM, so a launch without that
     * extra reuses the last entry point.
     */
    private static UpsellEntryPoint source = UpsellEntryPoint.CHECKOUT;

    private MDHolidayCardFragment   holidayCardFragment;
    private MDChooseAddressDesignFragment chooseAddressFragment;
    private MDPersonalizeFragment personalizeFragment;
    private MDEditReturningAddressFragment editReturningAddressFragment;
    /**
     * True while the card list is the wanted screen; the template listener and the delayed price
     * runnable show the card list only when it is true, so a late load callback does not replace a
     * personalize or address screen. Every switch away sets it false.
     */
    private boolean showHolidayCard = true;

    private HolidayCardTemplateManager.Listener templateListener;
    /**
     * Created with the activity on the main thread; all its pending delayed runnables are dropped
     * in onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * Read from the intent; only when it is false (and the entry is checkout, not from My Deals)
     * does onCreate show the message dialog.
     */
    private boolean hasScreen0 = false;
    /**
     * Built once on the first error and then reused, so repeated failures update one dialog's
     * message instead of stacking dialogs.
     */
    private AlertDialog errorDialog = null;
    /**
     * One progress dialog shared by every loading step; it is created only after the country
     * check, so after an early finish it stays null, which dismissProgress2 checks.
     */
    private ProgressDialog progressDialog2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Holiday cards are not offered in these countries
        if (AppState.getAppType() == CountryCode.COUNTRY_DE
                || AppState.getAppType() == CountryCode.COUNTRY_AT
                || AppState.getAppType() == CountryCode.COUNTRY_FR
                || AppState.getAppType() == CountryCode.COUNTRY_IT
                || AppState.getAppType() == CountryCode.COUNTRY_ES
                || AppState.getAppType() == CountryCode.COUNTRY_BE) {
            finish();
            return;
        }
        setContentView(MyDealsResources.LayoutIds.activity_holiday_card);
        super.setmToolbar(MyDealsResources.ViewIds.toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        // Started on every create that passes the country check; finishOrNavigateBack stops it.
        UploadScheduler.getInstance().start();

        Serializable s = getIntent().getSerializableExtra("INTENT_PARAM_FROM");
        if (s != null) {
            // The cast expects an UpsellEntryPoint; any other Serializable under this key would
            // throw ClassCastException here.
            source = (UpsellEntryPoint)s;
        }

        hasScreen0 = getIntent().getBooleanExtra("INTENT_PARAM_HAS_SCREEN_0", false);

        if (source != null && source == UpsellEntryPoint.CHECKOUT) {
            // Upsell mode is switched on only when the flow was entered from checkout.
            UpsellManager.getInstance().enableUpsellMode();
        }

        HolidayCardStore.getInstance().setHcpcuShown(true);
        // Records the value 4 for the current holiday on opening; leaving records 2 or 1 in
        // finishOrNavigateBack.
        HolidayCardStore.getInstance().recordChoice(HolidayCardTemplateManager.getHolidayId(), 4);
        HolidayCardStore.getInstance().trackView(HolidayCardTemplateManager.getHolidayId());

        // Cart creation is started but not awaited; the screen goes on loading, and selectDesign
        // checks the guid and cookie again before personalizing.
        if (TextUtils.isEmpty(MDHolidayCardCart.getInstance().getCartGuid()) || TextUtils.isEmpty(MDHolidayCardCart.getInstance().getCartCookie())) {
            createCart();
        }

        progressDialog2 = new ProgressDialog(this);
        HolidayCardManager.clearCache();
        MDHolidayCardCart.CardItem item = MDHolidayCardCart.getInstance().getSelectedItem();
        // When the card cart already has a selected item, the stamp cart's selection is reset to
        // "-1", the same reset clearCartInk does.
        if (item != null) {
            MDSelfInkStampCart.getInstance().selectCard("-1");
        }

        holidayCardFragment = new MDHolidayCardFragment();

        // On success the listener dismisses progress and then chooses: both loaded shows the card
        // list (if still wanted); prices loaded but templates not finishes the activity; prices
        // not loaded does nothing and leaves the decision to onPriceTableChanged. Failures go to
        // onTemplateError.
        templateListener = new HolidayCardTemplateManager.Listener() {
            @Override
            public void onSuccess() {
                Logger.d("zzzzz", "HolidayCardActivity--->LayoutTemplateUpdated, TemplateReady!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                dismissProgress2();

                if (PriceTable.isLoaded() && HolidayCardTemplateManager.isLoaded()) {
                    Logger.d("zzzzz", "HolidayCardActivity--->LayoutTemplateUpdated, TemplateReady, isPirceReady!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    if (showHolidayCard) {
                        showFragment(holidayCardFragment);
                    }
                } else if (PriceTable.isLoaded()) {
                    finish();
                }
            }

            @Override
            public void onFailure(String error) {
                onTemplateError(error);
            }
        };

        // Registered before any template load starts here and removed in onDestroy, so the
        // activity hears every result of the loads it triggers.
        HolidayCardTemplateManager.getInstance().addListener(templateListener);
        HolidayCardTemplateManager.getInstance().loadLocalFiles();

        // Both static loaded flags may already be true, in which case the card list is shown at
        // once with no progress dialog.
        if (PriceTable.isLoaded() && HolidayCardTemplateManager.isLoaded()) {
            Logger.d("zzzzz", "HolidayCardActivity--->onCreate, TemplateReady, isPirceReady!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            showFragment(holidayCardFragment);
        } else {
            showProgress(LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.loading_title), LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.loading_message));

            // Only the missing piece is fetched: initTemplates fetches the price table and
            // registers this activity as its listener, loadTemplates fetches templates; whichever
            // callback sees both loaded shows the card list.
            if (!PriceTable.isLoaded()) {
                initTemplates();
            }
            if (!HolidayCardTemplateManager.isLoaded()) {
                loadTemplates();
            }
        }

        // The message dialog appears only for a checkout entry that has no screen 0 and did not
        // come from My Deals.
        if (source == UpsellEntryPoint.CHECKOUT && !hasScreen0 && !fromMyDeals) {
            MessageDialog.show(this);
        }

        // The notice flag is set true only when nothing is stored yet and the entry is not the
        // left drawer; a left drawer entry always stores false, so a first checkout launch yields
        // true and any later drawer launch turns it false.
        if (SecurePreferencesManager.getInstance().getString("holidaycard_notice", (String) null) == null && source != UpsellEntryPoint.LEFT_DRAWER) {
            SecurePreferencesManager.getInstance().putBoolean("holidaycard_notice", true);
        }
        if (source == UpsellEntryPoint.LEFT_DRAWER)
            SecurePreferencesManager.getInstance().putBoolean("holidaycard_notice", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag also calls refreshActionText on the card list fragment, which is still
        // set at this point because the fields are nulled below.
        setCheckoutFlag(false);

        if (templateListener != null) {
            HolidayCardTemplateManager.getInstance().removeListener(templateListener);
        }
        // Both managers are static, so the listener and this activity are removed to stop
        // callbacks into a destroyed activity; removing all handler callbacks drops any pending
        // price check or retry reload.
        PriceTable.removeListener(this);
        handler.removeCallbacksAndMessages(null);

        holidayCardFragment = null;
        personalizeFragment = null;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Progress is dismissed on pause so the non-cancelable dialog is not left up while the
        // activity is in the background.
        dismissProgress2();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The upload screen is done with the photo uploaded: on to the card's cart.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // Request code 0 is the one startUpload uses; calling it again shows the cart when the
            // upload is now recorded as completed for the template, otherwise launches the upload
            // screen again.
            startUpload();
        }
        // Results are passed to every fragment that has been created, whether or not it is on
        // screen, so each must ignore request codes it did not start.
        if (holidayCardFragment != null)
            holidayCardFragment.onActivityResult(requestCode, resultCode, data);
        if (personalizeFragment != null) {
            personalizeFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (chooseAddressFragment != null) {
            chooseAddressFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (editReturningAddressFragment != null) {
            editReturningAddressFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        // Back goes out from the innermost screen: edit return address returns to address design
        // for the same card, address design returns to personalize with personalize's card id,
        // personalize returns to the card list, and only then is the flow left, with a
        // confirmation when entered from checkout.
        if (editReturningAddressFragment != null && editReturningAddressFragment.isAdded()) {
            showAddressDesign(editReturningAddressFragment.getCardId());
            return;
        }

        if (chooseAddressFragment != null && chooseAddressFragment.isAdded()) {
            selectDesign(personalizeFragment.cardId);
            return;
        }

        if (personalizeFragment != null && personalizeFragment.isAdded()) {
            showHolidayCardView();
            return;
        }

        if (source == UpsellEntryPoint.CHECKOUT) {
            confirmExit();
        } else {
            finishOrNavigateBack();
        }
    }

    /**
     * Shows the card list screen: hides the action bar and toolbar title, shows the holiday logo,
     * and sets showHolidayCard so the load callbacks may show the list too. The fragment is shown
     * 260 ms later through a new Handler, not the field, so onDestroy does not cancel it;
     * showFragment then just returns if the fragment was nulled.
     */
    public void showHolidayCardView() {
        ActionBar ab = this.getSupportActionBar();
        if (ab != null) {
            if (ab.isShowing()) {
                ab.hide();
            }
        }

        showHolidayCard = true;

        TextView title = (findViewById(TOOLBAR_TITLE));
        if (title != null) {
            title.setVisibility(View.GONE);
        }

        ImageView holidayLogo = (ImageView)findViewById(MyDealsResources.ViewIds.holiday_logo);
        if (holidayLogo != null) {
            holidayLogo.setVisibility(View.VISIBLE);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showFragment(holidayCardFragment);
            }
        }, 260);
    }

    /**
     * Last card id chosen; the cart callback in selectDesign and the failure dialog's retry read
     * it instead of their own arguments.
     */
    private String designId;
    public void selectDesign(String cardId) {

        designId = cardId;
        // The selection is recorded in the cart before the cart check, so it holds on both paths.
        MDHolidayCardCart.getInstance().selectCardItem(cardId);

        // The cart from onCreate may not exist yet, or all its retries may have failed. In that
        // case a cart is created before personalizing. Progress is dismissed on every success callback,
        // with or without a cart. On failure the dialog offers a retry through selectDesign.
        if (TextUtils.isEmpty(MDHolidayCardCart.getInstance().getCartGuid()) || TextUtils.isEmpty(MDHolidayCardCart.getInstance().getCartCookie())) {

            showProgress(LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.loading_title), LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.loading_message));

            FreePrintsClient.getInstance().fetchWithSession(new FreePrintsClient.ResponseCallback() {
                @Override
                public void onSuccessResult(JSONObject response) {
                    if (response != null && response.optBoolean("result")) {
                        String cartId = response.optString("cart_id");
                        String cookie = response.optString("cart_cookie");

                        MDHolidayCardCart.getInstance().saveCart(cartId, cookie);

                        // Uses designId rather than cardId; they match unless another selection
                        // changed the field before the response arrived.
                        showPersonalize(designId);

                        dismissProgress2();
                    } else {
                        dismissProgress2();
                        showFailureDialog();
                    }
                }
                @Override
                public void onErrorResult(JSONObject errorResponse) {
                    showFailureDialog();
                }
            });
        } else {
            showPersonalize(cardId);
        }
    }

    /**
     * One personalize fragment is kept and reused; only its template id changes, and showFragment
     * just shows it again when it is already added.
     */
    private void showPersonalize(String cardId) {
        showHolidayCard = false;
        if (personalizeFragment == null) {
            personalizeFragment = new MDPersonalizeFragment();
        }
        personalizeFragment.setTemplateId(cardId);
        showFragment(personalizeFragment);
    }

    /**
     * Chooses the next step from the price table: when onPriceTableChanged() is true a price
     * dialog asks, accept goes to address design with no card id and decline clears the stamp then
     * either asks about an ink stamp (refreshing) or uploads; without a change, refreshing clears
     * the stamp and opens the ink stamp editor directly; otherwise it uploads.
     */
    public void proceedToCheckout() {

        if(PriceTable.onPriceTableChanged()) {
            new HolidayCardPriceDialog(this, new HolidayCardPriceDialog.PriceDialogListener() {
                @Override
                public String getUrl() {
                    return PriceTable.getPromoCode();
                }

                @Override
                public void onChoice(boolean result) {
                    if (result) {
                        showChooseAddressDesign(null);
                    } else {
                        clearCartInk();

                        if (PriceTable.isRefreshing()) {
                            askInkStampThenUpload();
                        } else {
                            startUpload();
                        }
                    }
                }
            }).show();
        } else if (PriceTable.isRefreshing()) {
            clearCartInk();
            openInkStampEditor();
        } else {
            startUpload();
        }
    }

    /**
     * Takes the template id from the personalize fragment if one exists, otherwise from the
     * selected cart item's title, so without personalize a selected item is required. The upload
     * screen always gets the selected item's title as templateID.
     */
    public void startUpload() {
        String templateId;
        if (personalizeFragment != null) {
            templateId = personalizeFragment.getTemplateId();
        } else {
            templateId = MDHolidayCardCart.getInstance().getSelectedItem().getTitle();
        }
        if (!MDHolidayCardCart.getInstance().hasCompletedUpload(templateId)) {
            final Intent intent = new Intent();
            intent.setClass(this, MDHolidayCardUploadActivity.class);

            intent.putExtra("templateID",
                    MDHolidayCardCart.getInstance().getSelectedItem().getTitle());

            // Request code 0 is matched in onActivityResult to continue to the cart after a
            // successful upload.
            startActivityForResult(intent, 0);
            overridePendingTransition(MyDealsResources.Anim.enter,
                    MyDealsResources.Anim.activity_exit);
        } else {
            // Already uploaded: the card's cart, which checks out.
            showHolidayCard = false;
            showFragment(new MDHolidayCardCartFragment());
        }
    }

    /**
     * Sets the product type from the store's region before launching; the editor is started
     * without a result, so this activity is not told when it closes, and it sees POST_HOLIDAY_CARD
     * as its entry point.
     */
    public void openInkStampEditor() {
        HolidayCardManager.getInstance().setProductType(HolidayCardStore.getInstance().getPcuRegion());

        final Intent intent = new Intent(this, MDSelfInkStampActivity.class);
        intent.putExtra("INTENT_PARAM_FROM", UpsellEntryPoint.POST_HOLIDAY_CARD);
        intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", false);
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", false);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }

    /**
     * When refreshing, a dialog asks: accept opens the ink stamp editor, decline shows upload
     * progress, resets the stamp to "-1" and uploads. When not refreshing, the decline path runs
     * at once without asking. Its dialog supplies the cart token as URL, while proceedToCheckout's
     * supplies the promo code.
     */
    public void askInkStampThenUpload() {
        if (PriceTable.isRefreshing()) {
            HolidayCardPriceDialog dialog = new HolidayCardPriceDialog(this, new HolidayCardPriceDialog.PriceDialogListener() {
                @Override
                public String getUrl() {
                    return PriceTable.getCartToken();
                }

                @Override
                public void onChoice(boolean result) {
                    if (result) {
                        openInkStampEditor();
                    } else {
                        showProgress(LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.upload_progress_title), "");

                        MDSelfInkStampCart.getInstance().selectCard("-1");

                        startUpload();
                    }
                }
            });
            dialog.show();
        } else {
            showProgress(LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.upload_progress_title), "");

            MDSelfInkStampCart.getInstance().selectCard("-1");

            startUpload();
        }
    }

    /**
     * Stores the card id in designId before showing the screen so later retries and back steps use
     * it.
     */
    public void showAddressDesign(String cardId) {
        designId = cardId;
        showChooseAddressDesign(cardId);
    }

    public void showEditReturningAddress(String cardId) {
        designId = cardId;
        showEditAddress(cardId);
    }

    private void showEditAddress(String cardId) {
        showHolidayCard = false;

        // A new edit fragment is built on every call, unlike the address design and personalize
        // fragments, which are reused.
        editReturningAddressFragment = new MDEditReturningAddressFragment(cardId);
        editReturningAddressFragment.reloadCard(cardId);

        TextView title = findViewById(TOOLBAR_TITLE);
        if (title != null) {
            title.setVisibility(View.VISIBLE);
            title.setText(LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.edit_return_address_title));
        }

        ImageView holidayLogo = (ImageView)findViewById(MyDealsResources.ViewIds.holiday_logo);
        if (holidayLogo != null) {
            holidayLogo.setVisibility(View.GONE);
        }

        showFragment(editReturningAddressFragment);
    }

    /**
     * Resets the stamp cart's selected stamp (the ink stamp data of the card order), so no earlier
     * stamp is carried into the upload.
     */
    private void clearCartInk() {
        MDSelfInkStampCart.getInstance().selectCard("-1");
    }

    /**
     * Sets the toolbar for a titled screen, the inverse of showHolidayCardView: title shown with
     * the address design text, logo hidden, and showHolidayCard cleared so load callbacks don't
     * swap back to the list.
     */
    private void showChooseAddressDesign(String cardId) {
        showHolidayCard = false;
        if (chooseAddressFragment == null) {
            chooseAddressFragment = new MDChooseAddressDesignFragment();
        }

        TextView title = findViewById(TOOLBAR_TITLE);
        if (title != null) {
            title.setVisibility(View.VISIBLE);
            title.setText(LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.choose_address_design_title));
        }

        ImageView holidayLogo = (ImageView)findViewById(MyDealsResources.ViewIds.holiday_logo);
        if (holidayLogo != null) {
            holidayLogo.setVisibility(View.GONE);
        }

        showFragment(chooseAddressFragment);
    }

    /**
     * Read by isCheckoutFlow when leaving, set through setCheckoutFlag and reset to false in
     * onDestroy.
     */
    private boolean isCheckoutFlag = false;
    /**
     * Records 2 in checkout flow or 1 otherwise, stops uploads, then routes: left drawer finishes
     * and notifies; from My Deals clears the pending flag, then finishes when offers are
     * purchasable and upsell is allowed, or else only notifies; any other entry goes to the My
     * Deals list in that same case or asks for the PCU fragment, ignoring any exception from that
     * call.
     */
    void finishOrNavigateBack() {
        if (isCheckoutFlow()) {
            HolidayCardStore.getInstance().recordChoice(HolidayCardTemplateManager.getHolidayId(), 2);
        } else {
            HolidayCardStore.getInstance().recordChoice(HolidayCardTemplateManager.getHolidayId(), 1);
        }

        UploadScheduler.getInstance().stop();

        if (getSource() == UpsellEntryPoint.LEFT_DRAWER) {
            finish();
            UpsellRelay.notifyChoice(this);
        } else if (fromMyDeals) {
            UpsellManager.getInstance().setPcuPending(false);
            if (UpsellManager.getInstance().hasPurchasableOffers() && UpsellManager.getInstance().isUpsellAllowed()) {
                finish();
            } else {
                UpsellRelay.notifyChoice(this);
            }
        } else {
            if (UpsellManager.getInstance().hasPurchasableOffers() && UpsellManager.getInstance().isUpsellAllowed()) {
                finishToMyDealsList();
            } else {
                try {
                    UpsellRelay.notifyFragmentRequested(UpsellRelay.UpsellSource.PCU, null);
                } catch (Exception e) {}
            }
        }
    }

    /**
     * A null fragment is ignored; an added one is only shown, with no animation or replace;
     * otherwise the container's content is replaced with animations. A commit after state is saved
     * throws IllegalStateException, which is caught and printed, so that switch is dropped.
     */
    private void showFragment(final Fragment f) {
        if (f == null) {
            return;
        }

        final FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        if (f.isAdded()) {
            t.show(f);
        } else {
            t.setCustomAnimations(MyDealsResources.Anim.enter, MyDealsResources.Anim.fragment_exit, MyDealsResources.Anim.enter, MyDealsResources.Anim.fragment_exit);
            t.replace(MyDealsResources.ViewIds.fragment_container, f);
        }

        try {
            t.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so other code can read the entry point without an instance; the value is the last
     * one any launch set.
     */
    public static UpsellEntryPoint getSource() {
        return source;
    }

    @Override
    public void onPriceTableChanged() {
        // The check runs 300 ms later on the handler, so onDestroy can cancel it. Then progress is
        // dismissed; prices and templates loaded shows the card list if wanted; prices loaded
        // alone waits for the template listener; prices not loaded counts as a timeout and shows
        // the error dialog.
        try {
            Runnable priceReadyRunnable = new Runnable() {
                @Override
                public void run() {

                    dismissProgress2();

                    if (PriceTable.isLoaded()) {
                        Logger.d("zzzzz", "HolidayCardActivity--->priceReadyNow, isPirceReady!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                        if (HolidayCardTemplateManager.isLoaded()) {
                            Logger.d("zzzzz", "HolidayCardActivity--->priceReadyNow, TemplateReady, isPirceReady!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                            if (showHolidayCard) {
                                showFragment(holidayCardFragment);
                            }
                        }
                    } else {
                        onPriceTimeout();
                    }
                }
            };
            handler.postDelayed(priceReadyRunnable, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPriceTimeout() {
        // Null makes showErrorDialog pick the no network or load error message.
        showErrorDialog(null);
    }

    private void onTemplateError(String error) {
        // A template error is shown only while something is still missing; if both are loaded
        // anyway, the error is ignored.
        if (!PriceTable.isLoaded() || !HolidayCardTemplateManager.isLoaded()) {
            showErrorDialog(error);
        }
    }

    private void initTemplates() {
        PriceTable.addListener(this);
        PriceTable.fetchPriceTable();
    }

    private void loadTemplates() {
        HolidayCardTemplateManager.getInstance().fetchFromServer();
    }

    /**
     * An empty message is replaced by the no network text when the network is down, else the load
     * error text. Cancel leaves the flow; retry waits 300 ms on the handler, shows progress again
     * and refetches only what is still not loaded.
     */
    private void showErrorDialog(String msg) {
        try {
            if (TextUtils.isEmpty(msg)) {
                if (!LegacyUtils.isNetworkAvailable(AppState.getApplication())) {
                    msg = LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.no_network_message);
                } else {
                    msg = LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.load_error_message);
                }
            }
            if (errorDialog == null) {
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setTitle(MyDealsResources.MyDealsStrings.error_dialog_title)
                        .setMessage(msg)
                        .setNegativeButton(MyDealsResources.MyDealsStrings.error_dialog_cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishOrNavigateBack();
                            }
                        })
                        .setPositiveButton(MyDealsResources.MyDealsStrings.error_dialog_retry, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                Runnable reloadRunnable = new Runnable() {
                                    @Override
                                    public void run() {

                                        showProgress(LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.loading_title),
                                                LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.loading_message));

                                        if (!PriceTable.isLoaded()) {
                                            initTemplates();
                                        }

                                        if (!HolidayCardTemplateManager.isLoaded()) {
                                            loadTemplates();
                                        }
                                    }
                                };

                                handler.postDelayed(reloadRunnable, 300);
                            }
                        });
                errorDialog = b.create();
            }

            // The reused dialog only takes the new message and is not shown a second time while
            // already up.
            if (!errorDialog.isShowing()) {
                errorDialog.setMessage(msg);
                errorDialog.show();
            }

        } catch (Exception e) {}
    }

    /**
     * Unlike showErrorDialog, a new dialog is built on each call. Retry calls selectDesign with
     * the stored designId, which tries cart creation again while no cart exists.
     */
    private void showFailureDialog() {
        try {
            String msg;
            if (!LegacyUtils.isNetworkAvailable(AppState.getApplication())) {
                msg = LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.no_network_message);
            } else {
                msg = LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.load_error_message);
            }

            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle(MyDealsResources.MyDealsStrings.error_dialog_title)
                    .setMessage(msg)
                    .setNegativeButton(MyDealsResources.MyDealsStrings.error_dialog_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishOrNavigateBack();
                        }
                    })
                    .setPositiveButton(MyDealsResources.MyDealsStrings.error_dialog_retry, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            selectDesign(designId);
                        }
                    });
             b.create().show();

        } catch (Exception e) {}
    }

    /**
     * Non-cancelable, so it stays until dismissProgress2 runs from a load callback or onPause; any
     * exception, such as progressDialog2 still being null, is swallowed.
     */
    public void showProgress(String title, String msg) {
        try {
            progressDialog2.setTitle(title);
            progressDialog2.setMessage(msg);
            progressDialog2.setCancelable(false);
            progressDialog2.show();
        } catch (Exception e) {}
    }

    public void dismissProgress2() {
        try {
            if (progressDialog2 != null) {
                progressDialog2.dismiss();
            }
        } catch (Exception e) {}
    }

    /**
     * Yes dismisses and leaves through finishOrNavigateBack; no only dismisses, so the user stays
     * on the card list.
     */
    private void confirmExit() {
        try {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setMessage(MyDealsResources.MyDealsStrings.exit_confirm_message)
                    .setPositiveButton(MyDealsResources.MyDealsStrings.exit_confirm_yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finishOrNavigateBack();
                                }
                            })
                    .setNegativeButton(MyDealsResources.MyDealsStrings.exit_confirm_no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
            b.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts retries of cart creation; createCart resets it to 0. Each error response while it is
     * below 3 increments it and sends again, so with every call failing there are 4 requests
     * (counts 0, 1, 2, 3) before it stops.
     */
    private int retryCount = 0;
    private void createCart() {
        retryCount = 0;
        createCartWithRetry();
    }

    private void createCartWithRetry() {
        FreePrintsClient.getInstance().fetchWithSession(new FreePrintsClient.ResponseCallback() {
            @Override
            public void onSuccessResult(JSONObject response) {
                // A response without a true result is not retried; only onErrorResult retries. The
                // saved guid and cookie are what onCreate and selectDesign check.
                if (response != null && response.optBoolean("result")) {
                    String cartId = response.optString("cart_id");
                    String cookie = response.optString("cart_cookie");
                    MDHolidayCardCart.getInstance().saveCart(cartId, cookie);
                }
            }

            @Override
            public void onErrorResult(JSONObject errorResponse) {
                if (retryCount < 3) {
                    ++retryCount;
                    createCartWithRetry();
                }
            }
        });
    }

    /**
     * Title and message are formatted with texts from the preference manager. Leave goes through
     * finishOrNavigateBack; stay has an empty handler, so the dialog simply closes.
     */
    public void showCancelDialog() {

        try {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle(getString(MyDealsResources.MyDealsStrings.cancel_dialog_title, PreferenceManager.getHcDialogTitle()))
                    .setMessage(getString(MyDealsResources.MyDealsStrings.cancel_dialog_message, PreferenceManager.getHcDialogMessage()))
                    .setNegativeButton(MyDealsResources.MyDealsStrings.cancel_dialog_leave, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishOrNavigateBack();
                        }
                    })
                    .setPositiveButton(MyDealsResources.MyDealsStrings.cancel_dialog_stay, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
            b.create().show();

        } catch (Exception e) { }
    }

    public boolean isCheckoutFlow() {
        return isCheckoutFlag;
    }

    /**
     * Besides storing the flag, asks the card list fragment, if it still exists, to refresh its
     * action text.
     */
    public void setCheckoutFlag(boolean bFlag) {
        this.isCheckoutFlag = bFlag;
        if (holidayCardFragment != null) {
            holidayCardFragment.refreshActionText();
        }
    }
}
