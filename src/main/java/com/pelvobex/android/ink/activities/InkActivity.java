/*
 * Runs the card app's main drawer screen. It supplies the drawer's screens and menu, turns bus
 * events posted by fragments into fragment changes, and answers callbacks from the catalogue
 * loader, the link handler, the checkout flow and the card order manager. One CardOrderManager
 * (apiModule) holds the card being built with its photos, captions and contacts: createCardApi
 * creates it lazily, resetCardApi replaces it, state saving stores it, and the cart code reads it.
 * A CardPosition event saves a CardState and loads the card into apiModule; when
 * apiCallback.onReady fires for a card that is not an order update, dispatchPendingCheckout adds
 * or updates the cart item, and on success the saved event resumes the flow through
 * continueAfterCustomizing. Catalogue data that arrives while home is hidden waits in
 * pendingCategories until the home fragment starts, and while DealsFacade reports an active upsell
 * several handlers return early.
 */
package com.pelvobex.android.ink.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalrolix.DealsFacade;
import com.zalrolix.UpsellRelay;
import com.zalrolix.common.Address;
import com.zalrolix.fplib.model.LoggedInContinueEvent;
import com.zalrolix.fplib.tools.DataHolder;
import com.zalrolix.mydeaslib.MyDealsOrigin;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.screens.mydeals.upsell.UpsellEntryPoint;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.pelvobex.android.ink.R;
import com.pelvobex.android.ink.application.InkApp;
import com.pelvobex.android.ink.deeplink.InkDeepLinkHandler;
import com.pelvobex.android.ink.screens.bulk.InkBulkCreditsFragment;
import com.pelvobex.android.ink.screens.category.InkCardShelfFragment;
import com.pelvobex.android.ink.screens.checkout.InkCheckoutFragment;
import com.pelvobex.android.ink.screens.checkout.InkPackCheckoutFragment;
import com.pelvobex.android.ink.screens.setting.SettingsFragment;
import com.pelvobex.android.ink.screens.templateinfo.InkTierInfoFragment;
import com.pelvobex.android.ink.staticpages.StaticPage;
import com.pelvobex.android.ink.util.InkCardCache;
import com.pelvobex.android.ink.views.InkLoginView;
import com.pelvobex.cardslib.activities.BaseDrawerActivity;
import com.pelvobex.cardslib.activities.viewmodel.InkCardViewModel;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.experiments.ExperimentStore;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.model.User;
import com.pelvobex.lib.model.product.Category;
import com.pelvobex.cardslib.model.product.Product;
import com.pelvobex.cardslib.network.CardEditorBase;
import com.pelvobex.cardslib.network.CardOrderManager;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.ProductLoader;
import com.pelvobex.cardslib.network.responses.billing.card.BillingInfoResponse;
import com.pelvobex.cardslib.screens.AboutFragment;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.screens.BaseSettingFragment;
import com.pelvobex.cardslib.screens.CheckoutFlow;
import com.pelvobex.cardslib.screens.ContactUsFragment;
import com.pelvobex.cardslib.screens.InkOrderHistoryDetailFragment;
import com.pelvobex.cardslib.screens.WebViewFragment;
import com.pelvobex.cardslib.screens.bulk.BaseBulkCreditsFragment;
import com.pelvobex.cardslib.screens.cardcustomize.CardCustomizePremiumPackSwitch;
import com.pelvobex.cardslib.screens.categories.InkCardCategoriesFragment;
import com.pelvobex.cardslib.screens.contacts.fragments.AddressOfMeReturnAddressFragment;
import com.pelvobex.cardslib.screens.contacts.fragments.CardPackContactsFragment;
import com.pelvobex.cardslib.screens.contacts.fragments.CardPackReturnAddressFragment;
import com.pelvobex.cardslib.screens.contacts.fragments.ChooseDeliveryFragment;
import com.pelvobex.cardslib.screens.contacts.fragments.ContactsFlowFragment;
import com.pelvobex.cardslib.screens.contacts.fragments.ContactsOfMeFragments;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.screens.contacts.viewmodels.ContactImageViewModel;
import com.pelvobex.cardslib.screens.gifts.AddCartResponse;
import com.pelvobex.cardslib.screens.gifts.CustomizedItem;
import com.pelvobex.cardslib.screens.gifts.GiftCartManager;
import com.pelvobex.cardslib.screens.gifts.GiftModelMapper;
import com.pelvobex.cardslib.screens.gifts.OrderCompletionTracker;
import com.pelvobex.cardslib.screens.flavor.FlavorScreenFactory;
import com.pelvobex.cardslib.screens.mycards.InkFavoritesFragment;
import com.pelvobex.cardslib.screens.mycards.InkMyCardsFragment;
import com.pelvobex.cardslib.screens.mycards.search.OrderSearchFragment;
import com.pelvobex.cardslib.screens.orderhistory.CardOrderHistoryDetailFragment;
import com.pelvobex.cardslib.screens.orderhistory.models.PastOrder;
import com.pelvobex.cardslib.screens.ukcustomize.UkCardCustomizeFragment;
import com.pelvobex.cardslib.screens.ukcustomize.UkCardCustomizeMessageFragment;
import com.pelvobex.cardslib.screens.ukcustomize.UkEvents;
import com.pelvobex.cardslib.util.GiftCardCache;
import com.pelvobex.cardslib.util.android.CacheStore;
import com.pelvobex.cardslib.util.android.ContactLoader;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.ExceptionHelper;
import com.pelvobex.cardslib.util.android.FragmentNavigation;
import com.pelvobex.cardslib.util.android.IntentHelper;
import com.pelvobex.cardslib.util.android.PrefsHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.gc.GiftCardInfo;
import com.pelvobex.cardslib.views.customviews.login.BaseFCUKLoginView;
import com.pelvobex.cardslib.views.customviews.login.BaseLoginView;
import com.pelvobex.lib.model.cart.Item;
import com.pelvobex.libcommons.model.MenuEntry;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.libcommons.util.collection.CollectionUtils2;
import com.pelvobex.libcommons.util.device.DeviceInfo;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.parceler.Parcels;

import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscriber;

public class InkActivity extends BaseDrawerActivity implements InkDeepLinkHandler.InkDeepLinkView, ProductLoader.LoadCallback, CheckoutFlow.CheckoutCallback {

    /**
     * Order manager for the current card. createCardApi builds it on first use and resetCardApi
     * swaps in a new one, so any reference kept across a reset points at the old manager.
     */
    private CardOrderManager apiModule;
    /**
     * Created only in registerAppListener and again after a link product opens. It stays null when
     * the session does not ask for a catalogue, which is why onNewIntent checks it before use.
     */
    private InkDeepLinkHandler deepLinkHandler;
    /**
     * Tier info screen that onGoToCardTierInfoFragment adds over the current fragment. onPause
     * hides it and onResume shows it again, and it stays here until onBackPressed removes it and
     * sets this field back to null.
     */
    private BaseFragment overlayFragment;
    /**
     * CardState built in onSetInkCardToModuleEvent and replayed by saveCartItemState after a
     * successful cart call, so the flow continues from the card that was set into the manager.
     */
    private Events.CardState savedCardEvent;
    /**
     * The catalogue that loaded while another screen covered home (one a link opened at the start);
     * home takes it in onFragmentStarted when it shows again.
     */
    private List<Category> pendingCategories;
    /**
     * Product map that belongs to pendingCategories. onDataLoaded sets both fields together.
     */
    private HashMap<String, Product[]> pendingProducts;

    /**
     * Starts a new instance of this activity with a default-category intent. No flags are added,
     * so the activity's launch mode decides whether an existing instance receives it through
     * onNewIntent.
     */
    @Override
    public void onReady() {
        Intent startupIntent = new Intent();

        startupIntent.addCategory(Intent.CATEGORY_DEFAULT);
        startupIntent.setClass(this, InkActivity.class);
        startActivity(startupIntent);
    }

    @Override
    public void onOrderComplete(String orderId) {
        // A null or empty order id stops here and nothing is launched.
        if (TextUtils.isEmpty(orderId))
            return;

        Intent activityIntent = new Intent(this, InkActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of this
        // activity. The id travels as the orderId extra, which onCreate or onNewIntent reads and
        // passes to processOrder.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activityIntent.putExtra("orderId", orderId);
        startActivity(activityIntent);
    }

    /**
     * Three cases, checked in order. A visible overlay is removed, the field is cleared and the
     * default back runs. While an upsell is active, the contacts flow and checkout screens handle
     * back themselves, and super is not called. Every other case uses the default back behaviour.
     */
    @Override public void onBackPressed() {
        if (overlayFragment != null && overlayFragment.isVisible()) {
            overlayFragment.onDestroy();
            getSupportFragmentManager().beginTransaction().remove(overlayFragment).commit();
            overlayFragment = null;
            super.onBackPressed();
        } else if (getCurrentBaseFragment() instanceof ContactsFlowFragment && DealsFacade.getInstance().isUpsellActive()) {
            getCurrentBaseFragment().onBackPressed();
        } else if (getCurrentBaseFragment() instanceof InkCheckoutFragment && DealsFacade.getInstance().isUpsellActive()) {
            getCurrentBaseFragment().onBackPressed();
        } else
            super.onBackPressed();
    }

    /**
     * Opens nothing while an upsell is active. Otherwise it starts this activity from the given
     * parent with a plain explicit intent.
     */
    public static void launchFrom(Activity parentActivity) {
        if (DealsFacade.getInstance().isUpsellActive()) {
            return;
        }
        Intent activityIntent = new Intent(parentActivity, InkActivity.class);
        parentActivity.startActivity(activityIntent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to come before the first use of sessionStore and analytics below.
        InkApp.getAppComponent().inject(this);
        sessionStore.setDeviceId(DeviceInfo.getDeviceId());

        analytics.trackUserProperties("User Properties Start Main Activity");

        // Registers this activity as the checkout callback, so results from CheckoutFlow come back
        // to the overrides here.
        CheckoutFlow.getInstance().setCallback(this);

        PreferenceManager.loadPreferences(getResources().getInteger(R.integer.preference_version));

        // An active upsell adds only the contacts flow and returns. Catalogue loading, order
        // handling, tier choice, the header logo, state restore, link handling and the view model
        // lookups below are all skipped.
        if (DealsFacade.getInstance().isUpsellActive()) {
            addFragment(ContactsFlowFragment.newInstance(sessionState.getContacts()));
            return;
        } else if (sessionStore.shouldLoadCatalog()) {
            registerAppListener();
        }

        // An orderId extra set by onOrderComplete is processed right away during creation.
        String orderId = getIntent().getStringExtra("orderId");
        if (!TextUtils.isEmpty(orderId))
            processOrder(orderId);
        // Tier choice: a stored card type other than -1 wins. If the type is still -1 and premium
        // is the default, the experiment flag picks 503, and otherwise the id looked up for
        // "premium" is used. Example: a stored -1 with premium default on and the experiment off
        // gives getProductTypeId("premium").
        if (sessionStore.getSelectedCardType() != -1)
            productTypeId = sessionStore.getSelectedCardType();
        if (productTypeId == -1 && sessionStore.isPremiumDefault()) {
            if (ExperimentStore.getInstance().isExperimentEnabled("select_card_type_experiment")) {
                productTypeId = 503;
            } else {
                productTypeId = getProductTypeId("premium");
            }
        }

        navigationView.setHeaderLogo(R.drawable.drawer_header_ink_logo);

        // This runs after the tier logic, so after recreation the saved productTypeId replaces
        // whatever was chosen above.
        restoreSavedState(savedInstanceState);

        InkCardCache.purgeOldCards();
        logLifecycle("onCreate()");
        // A deferred link runs whenever one is present. Of the getAppsflyerDeeplink and
        // getFacebookDeeplink links, at most one runs per creation, the first of them taking
        // priority. Each link is cleared right after it opens so it does not open again on the
        // next creation.
        if (!TextUtils.isEmpty(sessionStore.getDeeplinkDeferred())) {
            IntentHelper.openInternalDeepLink(this, sessionStore.getDeeplinkDeferred());
            sessionStore.clearDeeplinkDeferred();
        }
        if (!TextUtils.isEmpty(sessionStore.getAppsflyerDeeplink())) {
            IntentHelper.openInternalDeepLink(this, sessionStore.getAppsflyerDeeplink());
            sessionStore.clearAppsflyerDeeplink();
            sessionStore.setAppsflyerDeeplinkRun(false);
        }
        else if (!TextUtils.isEmpty(sessionStore.getFacebookDeeplink())) {
            IntentHelper.openInternalDeepLink(this, sessionStore.getFacebookDeeplink());
            sessionStore.clearFacebookDeeplink();
            sessionStore.setFacebookDeeplinkRun(false);
        }
        DealsFacade.getInstance().resetSession();
        showUpdateSnackbar();
        // ViewModelProviders scopes both view models to this activity, so the same instances come
        // back after a configuration change.
        contactPhotoHelper = ViewModelProviders.of(this).get(ContactImageViewModel.class);
        cardMenuActions = ViewModelProviders.of(this).get(InkCardViewModel.class);
    }

    // Shows the draft card notice once when the stored version is 37.0.3.
    private void showUpdateSnackbar() {
        String oldVersionString = sessionStore.getCardDraftTag();
        // The tag is blanked as soon as the dialog is shown, not when the user answers it.
        if (!TextUtils.isEmpty(oldVersionString) && TextUtils.equals(oldVersionString, "37.0.3")) {
            showDefaultFragment();
            sessionStore.setCardDraftTag("");
        }
    }

    /**
     * Shows a confirm dialog built from the draft notice title, body, continue and start-over
     * strings. The listener it passes calls setupNavigation, which reopens the cached draft.
     */
    private void showDefaultFragment() {
        Dialogs.showConfirmDialog(this, ResourceHelper.getString(R.string.card_draft_notice_title),
                ResourceHelper.getString(R.string.card_draft_notice_content), ResourceHelper.getString(R.string.card_draft_notice_continue), ResourceHelper.getString(R.string.card_draft_notice_start_over), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setupNavigation();
                    }
                }, false);
    }

    private void setupNavigation() {
        // Loads the draft by the product id stored in sessionStore. Load errors are dropped. A
        // null item opens nothing; any other item is handled exactly like a user picking a saved
        // card, so it is tracked, marked as saved or send-another, and opened in the customize
        // screen.
        InkCardCache.loadCachedCard(sessionStore.getCardDraftProductId()).subscribe(new Observer() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
            }

            @Override public void onNext(Object o) {
                InkCardModel card = (InkCardModel) o;
                if (null != card) {
                    Events.CardSelected selected = new Events.CardSelected(card);
                    onSavedCardSelectedEvent(selected);
                }
            }
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    private void registerAppListener() {
        categoryCache = new ProductLoader(this);

        // The handler reads the launch intent before the catalogue is considered. The full
        // catalogue loads only when the intent held no link, and onDataLoaded hides the spinner
        // only after the handler reports it is finished.
        deepLinkHandler = new InkDeepLinkHandler(this);

        deepLinkHandler.handleIntent(getIntent());

        if (!deepLinkHandler.hasDeepLink()) {
            categoryCache.load();
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Does for a reused instance what onCreate does for a new one: it reapplies a stored card
        // type, passes the intent to the link handler if one exists, and processes an orderId
        // extra. An intent without an id stops after the link handling.
        int store_type_id = sessionStore.getSelectedCardType();
        if (store_type_id != -1)
            productTypeId = store_type_id;

        if (deepLinkHandler != null)
            deepLinkHandler.handleIntent(intent);
        if (intent != null) {
            String orderId = intent.getStringExtra("orderId");
            if (TextUtils.isEmpty(orderId)) {
                return;
            }
            processOrder(orderId);
        }
    }

    /**
     * Saves the card model, the tier, the photo paths, pendingLogin under the hide-toggle key, and
     * the contacts. restoreSavedState reads back the same keys, and the card and contacts are
     * wrapped with Parceler.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("ink_card_key", Parcels.wrap(apiModule.getCardModel()));
        outState.putInt("ink_global_template_key", productTypeId);
        outState.putStringArray("ink_global_photo_paths_key", photoPaths);
        outState.putBoolean("ink_global_should_hide_toggle", pendingLogin);
        outState.putParcelable("instance_state_api_module_contacts_key", Parcels.wrap(apiModule.getContacts()));
    }

    private void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            productTypeId = savedInstanceState.getInt("ink_global_template_key");
            photoPaths = savedInstanceState.getStringArray("ink_global_photo_paths_key");
            pendingLogin = savedInstanceState.getBoolean("ink_global_should_hide_toggle");
            InkCardModel card = Parcels.unwrap(savedInstanceState.getParcelable("ink_card_key"));
            // A saved card is loaded only when the manager has no card yet. It is marked as
            // restored before it is loaded.
            if (card != null && apiModule.getCardModel() == null) {
                card.setIsCardRestored(true);
                apiModule.loadCardModel(card);
            }
            List<Contact> contacts = Parcels.unwrap(savedInstanceState.getParcelable("instance_state_api_module_contacts_key"));
            // A missing or empty contact list leaves the manager's contacts as they are.
            if (contacts != null && !contacts.isEmpty()) {
                apiModule.setContacts(contacts);
            }
        }
    }

    @Override protected void onPause() {
        // Passing 0 and 0 turns off the transition animation. The overlay is hidden while the
        // activity is paused and shown again in onResume.
        overridePendingTransition(0, 0);
        if (overlayFragment != null && overlayFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(overlayFragment).commit();
        }
        super.onPause();
    }

    @Override protected void onResume() {
        // Shows the overlay that onPause hid before the normal resume work runs. After that the
        // installed icons are refreshed and the default drawer item is selected.
        if (null != overlayFragment && !overlayFragment.isVisible())
            getSupportFragmentManager().beginTransaction().show(overlayFragment).commit();
        super.onResume();
        navigationView.updateInstalledIcons();
        selectDefaultDrawerItem();
        logLifecycle("onResume()");
    }

    /**
     * Posts one snapshot with every photo group, the captions and the uploaded image id from
     * apiModule. apiCallback.onReady calls this instead of dispatching checkout when the manager
     * reports an order update.
     */
    @Override protected void refreshContent() {
        eventBus.post(new CardEditorBase.ImageSnapshot(
                apiModule.getFrontPhotos(),
                apiModule.getInnerPhotos(),
                apiModule.getBackPhotos(),
                apiModule.getMiscPhotos(),
                apiModule.getCaptions(),
                apiModule.getUploadedImageId())
        );
    }

    @Override protected void resetCardApi() {
        // The new manager is in place before super.resetCardApi runs, and pendingLogin is cleared
        // along with it.
        apiModule = new CardOrderManager(this, apiCallback);
        pendingLogin = false;
        super.resetCardApi();
    }

    @Override protected BaseFragment createHomeFragment() {
        return InkCardCategoriesFragment.newInstance();
    }

    @Override protected AboutFragment createAboutFragment() {
        return AboutFragment.newInstance(StaticPage.REFUND_POLICY, StaticPage.FAQ);
    }

    /**
     * The drawer's two list screens are my cards and favorites, and each receives the title
     * resource it was given.
     */
    @Override protected BaseFragment createFragmentById(int titleResId) {
        return new InkMyCardsFragment(titleResId);
    }

    @Override protected BaseFragment createSecondaryFragment(int titleResId) {
        return new InkFavoritesFragment(titleResId);
    }

    @Override protected CardOrderHistoryDetailFragment createOrderDetailFragment(PastOrder order) {
        return InkOrderHistoryDetailFragment.newInstance(order);
    }

    /**
     * Builds the drawer entries in display order. There are 13 entries, or 12 for the POSTAGRAM
     * brand, which leaves out favorites. The log in and account entries share id 545 and icon, and
     * differ only in title and last argument (1001 and 451).
     */
    @Override protected List<MenuEntry> loadMenuItems() {
        List<MenuEntry> result = new ArrayList<>();

        result.add(new MenuEntry(816, ResourceHelper.getString(R.string.home), R.drawable.ic_home_icon, 756));
        result.add(new MenuEntry(545, ResourceHelper.getString(R.string.log_in), R.drawable.ic_login_account_icon, 1001));
        result.add(new MenuEntry(246, ResourceHelper.getString(R.string.nav_title_my_deals), R.drawable.ic_my_deals, 451));
        result.add(new MenuEntry(947, ResourceHelper.getString(R.string.buy_bulk_credits), R.drawable.ic_buy_icon, 451));
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() != AppInfo.Brand.POSTAGRAM) {
            result.add(createFavoritesMenuEntry());
        }
        // updateDrawerSelection only builds the my-cards entry with id 361; it selects nothing.
        result.add(updateDrawerSelection());
        result.add(new MenuEntry(817, ResourceHelper.getString(R.string.contacts), R.drawable.ic_contacts_icon, 451));
        result.add(new MenuEntry(545, ResourceHelper.getString(R.string.account), R.drawable.ic_login_account_icon, 451));
        result.add(new MenuEntry(540, ResourceHelper.getString(R.string.faqs), R.drawable.ic_faq_about_icon, 756));
        result.add(new MenuEntry(368, ResourceHelper.getString(R.string.contact_support), R.drawable.ic_contact_us_icon,
                756));
        result.add(new MenuEntry(123, ResourceHelper.getString(R.string.share), R.drawable.ic_share_icon, 756));
        result.add(new MenuEntry(765, ResourceHelper.getString(R.string.review_our_app), R.drawable.ic_write_a_review_icon,
                756));
        result.add(new MenuEntry(546, ResourceHelper.getString(R.string.settings_and_legal), R.drawable.settings_icon, 756));

        return result;
    }

    /**
     * Every id except 811 also reaches super.showMenuItem, including 123, 246 and 276.
     * Only 811 shows its fragment directly.
     */
    @Override protected void showMenuItem(MenuEntry item) {
        // Process menu item selection.
        int id = item.getId();
        UkCardCustomizeFragment hiddenFragment = null;
        switch (id) {
            // Tracks the invite event and opens the menu sheet for the InkCards flavor.
            case 123:
                analytics.trackEvent("Action: Invite Friends");
                showMenuSheet(FlavorScreenFactory.AppFlavor.InkCards);
                break;
            case 246:
                // Checkout listener: a visibility change resyncs the cart, a fragment request
                // resets the flow, a choice finishes the given activity, and a product selection
                // is ignored.
                CheckoutFlow.getInstance().openCheckout(this, new UpsellRelay.Listener() {
                    @Override public void onVisibilityChanged(boolean isActive) {
                        CheckoutFlow.getInstance().syncCart();
                    }

                    @Override public void onProductSelected(UpsellProductType product, MyDealsOrigin origin, boolean amazon, UpsellEntryPoint entryPoint) {}

                    @Override public void onFragmentRequested(UpsellRelay.UpsellSource source, UpsellRelay.UpsellChoice choice) {
                        CheckoutFlow.getInstance().reset();
                    }

                    @Override public void onChoice(androidx.fragment.app.FragmentActivity activity) {
                        activity.finish();
                    }
                });
                break;
            case 276:
                break;
            case 811:
                hiddenFragment = new UkCardCustomizeFragment();
                break;
        }

        if (hiddenFragment != null)
            showFragment(hiddenFragment);
        else
            super.showMenuItem(item);
    }

    /**
     * The account screen for this app is ContactUsFragment.
     */
    @Override protected BaseFragment createAccountFragment() {
        return ContactUsFragment.newInstance();
    }

    @Override protected BaseSettingFragment createSettingFragment() {
        return new SettingsFragment();
    }

    /**
     * Only the categories home screen counts as a flow fragment.
     */
    @Override protected boolean isFlowFragment(BaseFragment fragment) {
        return fragment instanceof InkCardCategoriesFragment;
    }

    @Override protected CardEditorBase createCardApi() {
        // The first call creates the shared manager. Later calls return the same one until
        // resetCardApi replaces it.
        if (apiModule == null)
            apiModule = new CardOrderManager(this, apiCallback);
        return apiModule;
    }

    @Override protected BaseBulkCreditsFragment createBulkCreditsFragment() {
        // The bulk credits screen receives the payment readiness from unlockHelper at the moment
        // it is created.
        return InkBulkCreditsFragment.newInstance(unlockHelper.getPaymentReady());
    }

    @Override protected BaseLoginView createLoginView() {
        // Every new login view is tracked as an email-entry view, including the one
        // openLoginScreen creates.
        analytics.trackEvent("Viewed: Login - Email Entry");
        return new InkLoginView(this);
    }

    @Override
    protected void clearSession() {
        // Photo maps are cleared in both cases. A registered user gets a card reload event and a
        // synchronous reset of the isProcessOrder pref; a guest only gets a reload flag set for
        // later. openLoginScreen calls this after a login.
        clearPhotoMaps();
        if (sessionStore.isUserRegistered()) {
            eventBus.post(new Events.ReloadCards());
            PrefsHelper.putBooleanSync("isProcessOrder", false);
        } else {
            sessionState.setNeedsReload(true);
        }
    }

    @Subscribe
    public void onCardCategoryClicked(Events.CategoryHolder event) {
        // Both category events open a shelf with the products that categoryCache holds for the
        // category, so they rely on registerAppListener having created categoryCache.
        Category category = event.getCategory();
        List<Product> value = categoryCache.getProductsForCategory(category);
        this.addFragment(InkCardShelfFragment.newInstance(category, value));
    }

    @Subscribe
    public void onGoCategoryEvent(Events.CategorySelected event) {
        Category category = event.getCategory();
        List<Product> value = categoryCache.getProductsForCategory(category);
        addFragment(InkCardShelfFragment.newInstance(category, value));
    }

    @Subscribe
    public void onSearchOrderClicked(Events.RefreshCategories event) {
        // A RefreshCategories event opens the order search screen.
        addFragment(OrderSearchFragment.newInstance());
    }

    @Subscribe
    public void onAddSearchResultsClickedEvent(Payloads.ProductList event) {
        // Search results are shown as a made-up category whose id is the result count as text and
        // whose title is fixed. Example: 12 results give the id "12", and the label is passed to
        // the shelf.
        final Category category = new Category();
        category.setId(String.valueOf(event.getCount()));
        category.setTitle("Search Results");
        addFragment(InkCardShelfFragment.newInstance(category, event.getProducts(), event.getLabel()));
    }

    @Subscribe public void onCardProductClicked(Events.FiveStrings event) {
        // The spinner goes up before the load. The first string is tracked and is also the first
        // load argument; the second string is only tracked.
        showLoading();
        analytics.trackCardCustomize(event.getFirst(), event.getSecond());
        categoryCache.loadSubCategoryProduct(event.getFirst(), event.getThird(),
                event.getFourth(), event.getFifth());
    }

    @Subscribe public void onDoneCustomizingCardEvent(Events.CardState event) {
        continueAfterCustomizing(event);
    }

    /**
     * Four outcomes, checked in order. An enabled event goes to the delivery choice. Otherwise an
     * index other than -1 opens the pack contacts. Otherwise a flagged event reads the cached
     * contacts. Otherwise the full contacts flow starts. Example: index 2, not enabled opens
     * CardPackContactsFragment. inkCard is set first in every case, so later message edits use
     * this card.
     */
    private void continueAfterCustomizing(Events.CardState event) {
        int modulePosition = event.getIndex();
        inkCard = event.getCard();
        if (event.isEnabled()) {
            addFragment(ChooseDeliveryFragment.newInstance(event.getIndex(), event.getCard()));
            return;
        }
        if (modulePosition != -1) {
            addFragment(new CardPackContactsFragment());
        } else if (event.isFlagged()) {
            CacheStore.getCachedContacts().subscribe(new rx.Subscriber() {
                @Override public void onCompleted() {
                }

                @Override public void onError(Throwable e) {
                }

                @Override public void onNext(Object o) {
                    // Keeps only non-null contacts marked as you or me. A null or empty cache
                    // gives an empty list, and cache errors are dropped.
                    List<Contact> contactList = (List<Contact>) o;
                    List<Contact> contacts = new ArrayList<>();
                    if (contactList != null && !contactList.isEmpty()) {
                        for (Contact contact : contactList) {
                            boolean eligible = contact != null && (contact.isYou() || contact.isMe());
                            if (eligible)
                                contacts.add(contact);
                        }
                    }
                    // With no such contact, the user is asked for one. Otherwise the filtered list
                    // goes to the shared view model and an event picks the next step: an expired
                    // prompt with photos enabled posts ClearSelection or ShowWelcome depending on
                    // the experiment, and any other case posts a ContactPicker carrying the list.
                    if (contacts.isEmpty()) {
                        addFragment(ContactsOfMeFragments.newInstance(sessionState.getContacts()));
                    } else {
                        contactsSharedViewModel.setContacts(contacts);
                        if (OrderCompletionTracker.instance.isOrderPromptExpired() && contactPhotoHelper.enabled) {
                            if (ExperimentStore.getInstance().isExperimentEnabled("ink_gifts_perfect_gift_experiment")) {
                                eventBus.post(new Events.ClearSelection());
                            } else
                                eventBus.post(new Events.ShowWelcome());
                        } else
                            eventBus.post(new Payloads.ContactPicker(contacts, null));
                    }
                }
            });
        } else {
            addFragment(ContactsFlowFragment.newInstance(sessionState.getContacts()));
        }
    }

    @Subscribe public void onEditCustomMessageEvent(Payloads.ContactHolder event) {
        // The editor gets the card saved by continueAfterCustomizing and the event's contact. When
        // it opens over checkout, checkout becomes its target fragment with request code 1123.
        UkCardCustomizeMessageFragment fragment =
                UkCardCustomizeMessageFragment.MessageFragmentFactory.createInstance(inkCard, event.getContact());

        if (getCurrentBaseFragment() instanceof InkCheckoutFragment) {
            fragment.setTargetFragment(getCurrentBaseFragment(), 1123);
        }
        addFragment(fragment);
    }

    @Subscribe public void onZoomIntoTextCardEvent(Events.HideKeyboard event) {
        // On the customize screen, any function state other than 891 is switched to 891 through an
        // IndexEvent. Other screens ignore the event.
        if (getCurrentBaseFragment() != null && getCurrentBaseFragment() instanceof UkCardCustomizeFragment) {
            int functionState = ((UkCardCustomizeFragment) getCurrentBaseFragment()).getFunctionState();
            if (functionState != 891)
                eventBus.post(new UkEvents.IndexEvent(891));
        }
    }

    @Subscribe public void onAddSignatureCardEvent(Events.ClearFilters event) {
        // Uses the same switch as above, but the signature list opens only when the state is
        // already 891. The first event changes the state and a later one opens the list.
        if (getCurrentBaseFragment() != null && getCurrentBaseFragment() instanceof UkCardCustomizeFragment) {
            int functionState = ((UkCardCustomizeFragment) getCurrentBaseFragment()).getFunctionState();
            if (functionState != 891) {
                eventBus.post(new UkEvents.IndexEvent(891));
                return;
            }
            ((UkCardCustomizeFragment) getCurrentBaseFragment()).openSignatureList();
        }
    }

    @Subscribe public void onSetInkCardToModuleEvent(Events.CardPosition event) {
        // Ignored during an upsell. Otherwise a CardState with third argument false is saved for
        // saveCartItemState, and the card is loaded into apiModule and the card view model. The
        // spinner stays up until an apiCallback method hides it.
        if (DealsFacade.getInstance().isUpsellActive()) {
            return;
        }
        showLoading();
        savedCardEvent = new Events.CardState(event.getIndex(), event.isEnabled(), false, event.getCard());
        apiModule.loadCardModel(event.getCard());
        cardMenuActions.setCard(event.getCard());
    }

    @Subscribe public void updateCustomMessageEvent(Events.CardEdited event) {
        if (DealsFacade.getInstance().isUpsellActive()) {
            return;
        }
        // The manager always takes the edited card. The cart is synced only for the INK brand,
        // using the stored item id. On success the returned item id is written onto the card
        // model, and on failure the error message is shown.
        apiModule.setCardModel(event.getCard());
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() != AppInfo.Brand.INK) return;
        showLoading();
        CustomizedItem model = GiftModelMapper.toGiftModel(apiModule);
        model.setItemId(GiftCartManager.getInstance().getStoreId());
        api.updateCartItem(model)
                .subscribe(new ErrorIgnoringSubscriber<AddCartResponse>() {
                    @Override public void onSuccess(final AddCartResponse response) {
                        hideLoading();
                        apiModule.getCardModel().setCardCartItemId(response.getItemId());
                    }

                    @Override public void onFailure(Throwable error) {
                        super.onFailure(error);
                        hideLoading();
                        com.pelvobex.cardslib.util.android.Dialogs.showErrorMessage(InkActivity.this, error.getMessage());
                    }
                });
    }

    @Subscribe public void onEditCardClicked(Events.ProductDetailLoaded event) {
        InkProduct product = event.getProductDetail().getProductDetail();
        // Rebuilds a card from the loaded product and the past order and flags it with
        // setUpdateOrder(true). The customize screen targets the calling fragment with request
        // code 831.
        InkCardModel inkCard = InkCardModel.initInkCardFromOrder(product, event.getPastOrder());
        inkCard.setUpdateOrder(true);
        UkCardCustomizeFragment fragment = UkCardCustomizeFragment.newInstanceForOrder(inkCard, event.getPastOrder());
        fragment.setTargetFragment(event.getFragment(), 831);
        showLoading();
        addFragment(fragment);
    }

    @Subscribe public void onGoToCardTierInfoFragment(CardCustomizePremiumPackSwitch.TierInfoArgs event) {
        analytics.trackEvent("Viewed: Card Customize - Template Info");
        analytics.trackEvent("Action: Card Customize - Card Type Popup");

        // The overlay is kept in overlayFragment so that pause, resume and back can hide, show or
        // remove it.
        overlayFragment = InkTierInfoFragment.newInstance(event.getPosition(), event.getProduct(), event.getCallback());
        FragmentNavigation.addFragment(getSupportFragmentManager(), overlayFragment);
    }

    @Subscribe public void onUpdateCardPackQuantityEvent(Payloads.IntPair event) {
        // Passes the two ints to the manager, with null for its last two arguments.
        apiModule.updatePackQuantity(event.getFirst(), event.getSecond(), null, null);
    }

    @Subscribe public void onSetGlobalCardTierEvent(Events.CodeChanged event) {
        // The tier always changes for this session. It is stored only when premium is not the
        // default and tier saving is on.
        productTypeId = event.getCode();
        if (!sessionStore.isPremiumDefault() && sessionStore.isTierSavingEnabled())
            sessionStore.setSelectedCardType(event.getCode());
    }

    @Subscribe public void onSavedCardSelectedEvent(Events.CardSelected event) {
        analytics.trackEvent("Action: Selected Saved Card");
        // The card is marked as saved or send-another before the customize screen opens for it.
        event.getCard().setIsForSavedOrSendAnother(true);
        addFragment(UkCardCustomizeFragment.newInstanceForCard(event.getCard()));
    }

    @Subscribe public void onHomeDraftMenuClicked(Events.ResetFilters event) {
        // Highlights the my-cards drawer entry, then opens my cards with the arguments -1 and 1.
        MenuEntry item = updateDrawerSelection();

        navigationView.setSelectedNavItem(item);
        addFragment(InkMyCardsFragment.newInstance(-1, 1));
    }

    @Subscribe public void onHomeFavoritesMenuClicked(Events.ClearCart event) {
        // Favorites uses the same pattern with the arguments -1 and 0.
        MenuEntry item = createFavoritesMenuEntry();
        navigationView.setSelectedNavItem(item);
        addFragment(InkFavoritesFragment.newInstance(-1, 0));
    }

    private MenuEntry updateDrawerSelection() {
        return new MenuEntry(361, ResourceHelper.getString(R.string.my_cards), R.drawable.ic_ink_my_cards_icon, 451);
    }

    private MenuEntry createFavoritesMenuEntry() {
        return new MenuEntry(
                362,
                ResourceHelper.getString(R.string.favorites),
                R.drawable.heart1px,
                756);
    }

    @Subscribe public void onGoToSendAnotherEvent(Events.SendAnother event) {
        InkCardModel card = event.getCard();
        card.setIsForSavedOrSendAnother(true);
        addFragment(UkCardCustomizeFragment.newInstanceForCard(card));
    }

    @Subscribe public void onNotificationDeeplinkClickedEvent(Events.TextChanged event) {
        // The event's text is opened as an internal link.
        IntentHelper.openInternalDeepLink(this, event.getText());
    }

    @Subscribe
    public void onGoToPackReturnAddressFragment(Events.ContactSelected event) {
        // The return address screen reports back to the event's fragment with request code 721.
        CardPackReturnAddressFragment fragment = CardPackReturnAddressFragment.newInstance(event.getContact(), event.isSelected());
        fragment.setTargetFragment(event.getFragment(), 721);
        addFragment(fragment);
    }

    @Subscribe public void onDrawerOpen(Payloads.OpenDrawer event) {
        toggleDrawer(true);
    }

    @Subscribe public void changeAddress(Payloads.ContactsFragmentArgs event) {
        // Position 0 opens the pack contacts. Position 1 opens the return address for the first
        // contact, and returns without doing anything when the list is null or empty. Any other
        // position clears the checkout shipping address and starts the contacts flow with an empty
        // list.
        if (event.getPosition() == 0) {
            addFragment(new CardPackContactsFragment());
        } else if (event.getPosition() == 1) {
            List<Contact> contacts = event.getContacts();
            if (CollectionUtils2.isEmpty((Collection) contacts)) return;
            AddressOfMeReturnAddressFragment fragment =
                    AddressOfMeReturnAddressFragment.newInstanceWithFlag(contacts.get(0), true);
            fragment.setTargetFragment(event.getFragment(), 7536);
            addFragment(fragment);
        } else {
            CheckoutFlow.getInstance().setShippingAddress((Address) null);
            addFragment(ContactsFlowFragment.newInstance(new ArrayList<Contact>()));
        }
    }

    @Override
    public void setCardTier(int tier) {
        // The choice is always marked as made by the user. A tier of 0 goes through
        // setSelectedCardTypeNone and leaves productTypeId unchanged; any other tier becomes
        // current and is stored.
        sessionStore.setUserSelectedCardType(true);
        if (tier != 0) {
            productTypeId = tier;
            sessionStore.setSelectedCardType(tier);
        } else {
            sessionStore.setSelectedCardTypeNone(tier);
        }
    }

    @Override
    public void setHideToggle(boolean hideToggle) {
        // The value is kept in pendingLogin, which state saving stores under the hide-toggle key.
        pendingLogin = hideToggle;
    }

    @Override
    public void showRecipient(final String recipientId) {
        // Loads the contacts and puts the first one whose id matches, ignoring case, into the
        // session as a one-item list. With no match the session contacts stay unchanged, and
        // errors are ignored.
        ContactLoader.load(api).subscribe(new Subscriber() {
            @Override public void onNext(Object o) {
                List<Contact> contacts = (List<Contact>) o;
                for (int i = 0; i < contacts.size(); i++) {
                    Contact contact = contacts.get(i);
                    if (contact.getId().equalsIgnoreCase(recipientId)) {
                        List<Contact> list = new ArrayList<>();
                        list.add(contact);
                        sessionState.setContacts(list);
                        break;
                    }
                }
            }

            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
            }
        });
    }

    @Override public void onOrderLoaded(PastOrder rawCard, InkProduct product) {
        // A past order reopens in the customize screen as a send-another card.
        InkCardModel card = InkCardModel.initInkCardFromOrder(product, rawCard);
        card.setIsForSavedOrSendAnother(true);
        addFragment(UkCardCustomizeFragment.newInstanceForCard(card));
    }

    @Override public void onCategoriesLoaded(List<Category> data, HashMap<String, Product[]> productsMap) {
        // Home is updated directly only when it is the current screen. Unlike onDataLoaded, this
        // method does not keep the data for later.
        this.categoryCache.load();
        if (getCurrentBaseFragment() instanceof InkCardCategoriesFragment) {
            ((InkCardCategoriesFragment) this.getCurrentBaseFragment())
                    .updateCategoriesAndProducts(data, productsMap);
        }
    }

    @Override public void onCategoryLoaded(Category category, List<Product> products) {
        addFragment(InkCardShelfFragment.newInstance(category, products));
    }

    @Override protected int getLoadingSpinner() {
        return R.drawable.ink_spinner;
    }

    /**
     * After the link product opens, a new handler replaces the used one, so later intents go to a
     * fresh handler.
     */
    @Override public void onDeepLinkProductLoaded(InkProduct product) {
        addFragment(UkCardCustomizeFragment.newInstanceForProduct(product));
        deepLinkHandler = new InkDeepLinkHandler(this);
    }

    @Override public void showError() {
        hideLoading();
        Dialogs.showGenericError(this);
    }

    @Override public void startLoading() {
        showLoading();
    }

    @Override public void showPartnershipCode(String code) {
        showUnlockDialog(code);
    }

    /**
     * The spinner is hidden only once the link handler is finished, so a link that is still
     * loading keeps it up. If home is not showing, the data is parked for onFragmentStarted.
     */
    @Override public void onDataLoaded(List<Category> productCategories, HashMap<String, Product[]> categoryProducts, String source) {
        if (deepLinkHandler.isFinished()) hideLoading();
        if (getCurrentBaseFragment() instanceof InkCardCategoriesFragment) {
            analytics.trackEvent("Viewed: Product Categories");
            ((InkCardCategoriesFragment) this.getCurrentBaseFragment())
                    .updateCategoriesAndProducts(productCategories, categoryProducts);
        } else {
            pendingCategories = productCategories;
            pendingProducts = categoryProducts;
        }
    }

    @Override public void onFragmentStarted(BaseFragment fragment) {
        super.onFragmentStarted(fragment);
        // Hands the parked catalogue to home when home starts. pendingCategories is cleared so the
        // same data is applied only once.
        if (fragment instanceof InkCardCategoriesFragment && pendingCategories != null) {
            ((InkCardCategoriesFragment) fragment).updateCategoriesAndProducts(pendingCategories, pendingProducts);
            pendingCategories = null;
        }
    }

    @Override public void onProductLoaded(InkProduct product) {
        addFragment(UkCardCustomizeFragment.newInstanceForProduct(product));
    }

    @Override public void onDataIncomplete() {
        // The spinner is shown only when the session is loading a catalogue.
        if (sessionStore.shouldLoadCatalog())
            showLoading();
    }

    @Override public void onError(Throwable error) {
        // The spinner is hidden even while the activity is finishing, but no dialog is shown in
        // that case. A null error gets the generic message.
        hideLoading();

        if (isFinishing())
            return;

        if (error != null)
            ExceptionHelper.showErrorDialog(this, error);
        else
            Dialogs.showGenericError(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the customize screen receives results forwarded from here.
        if (getCurrentBaseFragment() instanceof UkCardCustomizeFragment) {
            getCurrentBaseFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void openLoginScreen(boolean toCheckout) {
        // Adds a new login view over the drawer and animates it in. The callback removes it and
        // clears loginView both on login and on dismiss.
        loginView = createLoginView();
        loginView.setCallback(new BaseFCUKLoginView.LoginCallback() {
            @Override public void onLoggedIn(User user) {
                // Checkout logins first forward the user and a continue event. Then the payment
                // token is fetched again, the session records the user, analytics identify only a
                // non-null user, and clearSession runs before the drawer state is refreshed.
                // UserId(1) announces a login, and onDismiss posts UserId(0).
                if (sessionState.isCheckoutLogin()) {
                    eventBus.post(new Payloads.UserHolder(user));
                    DataHolder.getInstance().post(new LoggedInContinueEvent());
                }
                unlockHelper.fetchClientToken();
                sessionState.setLoginShowing(false);
                sessionStore.setUser(user);

                analytics.trackUserProperties("User Properties Log In");

                if (user != null) {
                    analytics.identifyUser();
                    analytics.logLogin();
                }
                clearSession();
                updateNavigationState();
                selectDefaultDrawerItem();

                drawerLayout.removeView(loginView);
                loginView = null;
                eventBus.post(new Payloads.UserId(1));
            }

            @Override public void onDismiss() {
                sessionState.setLoginShowing(false);

                drawerLayout.removeView(loginView);
                loginView = null;
                eventBus.post(new Payloads.UserId(0));
            }

            @Override public void openWebPage(String url, String name) {
                // The page replaces the current fragment in a web view, and the login view then
                // closes the same way as a dismiss.
                FragmentNavigation.replaceFragment(getSupportFragmentManager(), WebViewFragment.newInstance(url, name));
                hideKeyboard();
                onDismiss();
            }
        });

        drawerLayout.addView(loginView);
        AnimationUtils2.animateIn(loginView, 200, 0, 0.0F, null);
    }

    /**
     * Returns true without any cart call when super handled the checkout, when the brand is not
     * INK, or during an upsell. Otherwise it starts an asynchronous cart call and returns false at
     * once; the result arrives in the callback below.
     */
    @Override protected boolean dispatchPendingCheckout() {
        if (super.dispatchPendingCheckout()) {
            return true;
        }
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() != AppInfo.Brand.INK) return true;
        if (DealsFacade.getInstance().isUpsellActive()) return true;

        CustomizedItem model = GiftModelMapper.toGiftModel(apiModule);

        final InkCardModel inkCard = apiModule.getCardModel();
        final String inkId = inkCard.getProductId();
        // Reuses the stored cart item id when matchesStore accepts the card's product id and the
        // model has no id yet.
        if (GiftCartManager.getInstance().matchesStore(inkId) && TextUtils.isEmpty(model.getItemId())) {
            model.setItemId(GiftCartManager.getInstance().getStoreId());
        }

        // Copies the manager's image id, captions and photo groups into contactsListViewModel
        // before the cart call starts.
        contactsListViewModel.setContactId(apiModule.getUploadedImageId());
        contactsListViewModel.setLabels(apiModule.getCaptions());
        contactsListViewModel.setTypeItems(apiModule.getBackPhotos());
        contactsListViewModel.setGroupItems(apiModule.getInnerPhotos());
        contactsListViewModel.setEventItems(apiModule.getFrontPhotos());
        ErrorIgnoringSubscriber callback = new ErrorIgnoringSubscriber<AddCartResponse>() {
            @Override public void onSuccess(AddCartResponse response) {
                hideLoading();
                saveCartItemState(response, inkCard);
            }

            @Override public void onFailure(Throwable error) {
                super.onFailure(error);
                hideLoading();
                com.pelvobex.cardslib.util.android.Dialogs.showErrorMessage(InkActivity.this, error.getMessage());
            }
        };
        // A matching premium card updates the existing item. Any other card clears the stored item
        // id and the gift card cache, then adds a new item. In both cases success goes through
        // saveCartItemState and failure shows the message.
        if (GiftCartManager.getInstance().matchesStore(inkId) && inkCard.getSelectedTemplate().isPremium()) {
            api.updateCartItem(model).subscribe(callback);
        } else {
            GiftCartManager.getInstance().setItemId("");
            GiftCardCache.INSTANCE.clear();
            api.addCartItem((Item) model).subscribe(callback);
        }
        return false;
    }

    /**
     * Stores the new cart item id, the card's product id as the last stored id, and the store id
     * from the response, then replays savedCardEvent. This needs onSetInkCardToModuleEvent to have
     * set savedCardEvent.
     */
    private void saveCartItemState(AddCartResponse response, InkCardModel cardModel) {
        GiftCartManager.getInstance().setStoreId(response.getItemId());
        GiftCartManager.getInstance().setLastStoreId(cardModel.getProductId());
        sessionStore.setStoreId(response.getStoreId());
        continueAfterCustomizing(savedCardEvent);
    }

    private void logLifecycle(String method) {
    }

    /**
     * Receives results from CardOrderManager. As a field initializer it exists from construction,
     * before createCardApi or resetCardApi pass it to a new manager.
     */
    private final CardOrderManager.OrderCallback apiCallback = new CardOrderManager.OrderCallback() {
        @Override public void onReady() {
            // Hides the spinner, then either starts the cart step or, for an order update,
            // refreshes the photos on screen.
            hideLoading();
            if (!apiModule.isUpdateOrder())
                dispatchPendingCheckout();
            else
                refreshContent();
        }

        @Override public void onSuccess() {
            // onSuccess only shows the spinner, and onFinished only hides it.
            showLoading();
        }

        @Override public void onFinished() {
            hideLoading();
        }

        @Override public void onMessage(String message) {
            // Records a non-fatal exception with the message in Crashlytics, then passes the
            // message to handleOrderError.
            FirebaseCrashlytics
                    .getInstance()
                    .setCustomKey("Network Request Crash", "Network Request InkActivity onEnterpriseClientPhotoUploadErrorCallingEnterpriseJavaBeanWidget Crash");
            Exception e = new Exception(new Throwable("Network Request InkActivity onEnterpriseClientPhotoUploadErrorCallingEnterpriseJavaBeanWidget Crash " +
                    "errorMessage " + message));
            FirebaseCrashlytics.getInstance().recordException(e);
            handleOrderError(message);
        }

        @Override public void onFailure(Throwable error) {
            // After reporting to Crashlytics, the server's title and message are shown only for a
            // RetrofitError whose body is an unsuccessful DefaultResponse with a message. Other
            // RetrofitErrors show nothing, and any other error gets the exception dialog.
            FirebaseCrashlytics
                    .getInstance()
                    .setCustomKey("Network Request Crash", "Network Request InkActivity onEnterpriseClientBillingErrorCallingEnterpriseJavaBeanWidget Crash");
            Exception e = new Exception(new Throwable("Network Request InkActivity onEnterpriseClientBillingErrorCallingEnterpriseJavaBeanWidget Crash"
                    , error));
            FirebaseCrashlytics.getInstance().recordException(e);
            hideLoading();
            if (error instanceof RetrofitError) {
                RetrofitError retrofitError = (RetrofitError) error;
                if (retrofitError != null && retrofitError.getBody() != null
                        && retrofitError.getBody() instanceof DefaultResponse) {
                    DefaultResponse response = (DefaultResponse) retrofitError.getBody();

                    if (!response.success && !TextUtils.isEmpty(response.getMessage()))
                        Dialogs.showMessage(InkActivity.this, response.getTitle(), response.getMessage());
                }
            } else
                ExceptionHelper.showErrorDialog(InkActivity.this, error);
            // back to the screen before; the first one stays, so the user is never left on none
            if (getSupportFragmentManager().getBackStackEntryCount() > 1)
                getSupportFragmentManager().popBackStack();
        }

        @Override public void onExistingOrderBillingLoaded(final BillingInfoResponse billingModel, final InkCardModel ignoredInkCard, final List<Contact> multiContacts, final GiftCardInfo giftCodeInfo) {
            // Chooses the checkout screen. With no card during an upsell, a placeholder card dated
            // now is used; a single card gets InkCheckoutFragment and a card pack gets
            // InkPackCheckoutFragment. The payment token is fetched again only for registered
            // users.
            hideLoading();
            InkCheckoutFragment fragment;
            if (unlockHelper != null) {
                if (sessionStore.isUserRegistered())
                    unlockHelper.fetchClientToken();
            }
            if (ignoredInkCard == null && DealsFacade.getInstance().isUpsellActive()) {
                InkCardModel mockCard = new InkCardModel(new Date());
                fragment = InkCheckoutFragment.newInstance(billingModel, mockCard,
                        multiContacts, unlockHelper.getPaymentReady(), giftCodeInfo);
            } else if (!ignoredInkCard.isCardPack()) {
                fragment = InkCheckoutFragment.newInstance(billingModel, ignoredInkCard,
                        multiContacts, unlockHelper.getPaymentReady(), giftCodeInfo);
            } else {
                fragment = InkPackCheckoutFragment.newInstance(billingModel,
                        ignoredInkCard, multiContacts, unlockHelper.getPaymentReady());
            }
            // The fragment stored in sessionState becomes the target with request code 756, and it
            // is cleared right after so it is used only once.
            fragment.setTargetFragment(sessionState.getFragment(), 756);
            sessionState.setFragment((Fragment) null);

            analytics.trackEvent("Viewed: Order Summary");
            addFragment(fragment);
        }

        @Override public void onBillingSenderAndContactsLoaded(final BillingInfoResponse billingResponse, final BillingInfoResponse giftCodeResponse, final int code) {
            // Both responses are bundled, billing first. The list is posted only when the promo
            // dialog's callback runs, and whether the code succeeded decides the tracked event and
            // the dialog content.
            final List<BillingInfoResponse> infos = new ArrayList<>();
            infos.add(billingResponse);
            infos.add(giftCodeResponse);
            hideLoading();
            if (billingResponse.isGiftCodeSuccess()) {
                analytics.trackEvent("Event: Order Summary - Promo Code Added");
            } else {
                analytics.trackEvent("Event: Order Summary - Promo Code Error");
            }

            Dialogs.showStartupDialog(InkActivity.this, billingResponse.isGiftCodeSuccess(),
                    billingResponse.getGiftCodeMessage(), () -> call(infos));
        }

        private void call(List<BillingInfoResponse> result) {
            eventBus.post(new Payloads.CardList(result));
        }

        @Override public void onOrderUpdated(final BillingInfoResponse billingResponse, final BillingInfoResponse giftCodeResponse, final int code) {
            // Unlike the method above, both responses are posted at once with no dialog.
            hideLoading();
            final List<BillingInfoResponse> infos = new ArrayList<>();
            infos.add(billingResponse);
            infos.add(giftCodeResponse);
            eventBus.post(new Payloads.CardList(infos));
        }

        @Override public void onCardDetailsBillingLoaded(final BillingInfoResponse billingResponse, final BillingInfoResponse giftCodeResponse, final int code) {
            hideLoading();
            final List<BillingInfoResponse> infos = new ArrayList<>();
            infos.add(billingResponse);
            infos.add(giftCodeResponse);
            eventBus.post(new Payloads.CardList(infos));
        }

        @Override
        public void onBillingSenderLoaded(BillingInfoResponse billingInfoResponse, int code) {
            // Posts a list holding only the one response.
            hideLoading();
            final List<BillingInfoResponse> infos = new ArrayList<>();
            infos.add(billingInfoResponse);
            eventBus.post(new Payloads.CardList(infos));
        }

        @Override
        public void onPackQuantityBillingLoaded(BillingInfoResponse clearCartResponse, BillingInfoResponse response) {
            // The clear-cart response comes first in the posted list.
            hideLoading();
            final List<BillingInfoResponse> infos = new ArrayList<>();
            infos.add(clearCartResponse);
            infos.add(response);
            eventBus.post(new Payloads.CardList(infos));
        }
    };
}
