package com.pelvobex.lib.handlers;

import android.app.Activity;
import android.content.Intent;

import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.screens.orderhistory.models.PastOrder;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.responses.order.OrderListResponse;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Contains all static methods to launch an Activity / deeplink action to.
 * Methods include launching to bulk, contacts, order history (specific
 * order), order history, apps, login, promo code window, discount checkout redemption,
 * discount credits redemption.
 */
public abstract class CardDeepLinkHandler implements CardOrderHistoryDeepLinkHandler.CardOrderHistoryDeepLinkHandlerCallback {

    /**
     * Both fields are filled by the inject call in the constructor, so they are null before that.
     * They must stay package-visible because CardDeepLinkHandler_MembersInjector assigns them
     * directly.
     */
    @Inject
    ApiClient mApiClient;
    @Inject
    Bus mBus;

    /**
     * Implemented by the host screen. Promo and discount links call it directly from their handle
     * methods. The other links reach it through resolveSharedCardAppFragmentActions.
     */
    public interface CardDeepLinkHandlerCallback {
        void goToDeepLinkOrderHistoryFragment();
        void goToDeepLinkCardOrderHistoryFragment(OrderListResponse orderListResponse);
        void goToDeepLinkCardOrderHistoryDetailFragment(PastOrder selectedPastOrder);
        void goToDeepLinkContactsFragment();
        void goToDeepLinkAppsFragment();
        void goToDeepLinkBulkFragment();
        void goToDeepLinkLogin();
        void goToDeepLinkPromoCodeWindow(String promoCode);
        void initDeepLinkDiscountCheckoutRedemption(String promoCode);
        void initDeepLinkDiscountCreditsRedemption(String promoCode);
    }

    // Static deep link constants for identifying intent extras.
    public static final String DEEPLINK_EXTRA_ORDER_ID = "order_id";
    /**
     * The promo and discount keys carry the code as a String value. The TYPE keys carry a boolean
     * that is never read, because handleDeepLink tests only hasExtra.
     */
    public static final String DEEPLINK_EXTRA_PROMO_CODE_WINDOW = "promo_code";
    /**
     * Keys must stay distinct. handleDeepLink stops at the first key it finds, so a shared key
     * would always route to the earlier branch.
     */
    public static final String DEEPLINK_EXTRA_TYPE_ORDER_HISTORY = "orderhistory_deeplink";
    public static final String DEEPLINK_EXTRA_TYPE_BULK = "bulk_deeplink";
    public static final String DEEPLINK_EXTRA_TYPE_APPS = "apps_deeplink";
    public static final String DEEPLINK_EXTRA_TYPE_CONTACTS = "contacts_deeplink";
    public static final String DEEPLINK_EXTRA_TYPE_LOGIN = "login_deeplink";
    public static final String DEEPLINK_EXTRA_TYPE_TEMPLATE = "template_deeplink";
    public static final String DEEPLINK_EXTRA_DISCOUNT_CHECKOUT_PROMO = "discount_checkout";
    public static final String DEEPLINK_EXTRA_DISCOUNT_CREDITS_PROMO = "discount_credits";

    // Action identifiers used in the deep link switch statements
    protected static final int DEEPLINK_ACTION_NONE = -1;
    /**
     * These values only need to differ from each other and from DEEPLINK_ACTION_NONE. The switches
     * compare them by value, and duplicate case labels would not compile.
     */
    protected static final int DEEPLINK_ACTION_ORDER_HISTORY = 376;
    protected static final int DEEPLINK_ACTION_ORDER = 348;
    protected static final int DEEPLINK_ACTION_BULK = 644;
    protected static final int DEEPLINK_ACTION_CONTACTS = 50;
    protected static final int DEEPLINK_ACTION_OUR_APPS = 239;
    protected static final int DEEPLINK_ACTION_LOGIN = 19;
    protected static final int DEEPLINK_ACTION_PROMO_WINDOW = 963;
    protected static final int DEEPLINK_ACTION_DISCOUNT_CHECKOUT = 307;
    protected static final int DEEPLINK_ACITON_DISCOUNT_CREDITS = 733;

    /**
     * Stays DEEPLINK_ACTION_NONE until handleDeepLink finds a known key. An intent with none of
     * the keys leaves the previous value in place.
     */
    protected int mDeepLinkAction = DEEPLINK_ACTION_NONE;
    protected OrderListResponse mOrderListResponse;
    protected PastOrder mSelectedPastOrder;
    /**
     * Set only by onOrderListAndOrderIdDataReady. This class never clears it, so it stays true for
     * later deep links handled by the same object.
     */
    protected boolean mOrderHistoryDataFetched;

    private CardDeepLinkHandlerCallback mCardAppCallback;
    /**
     * A new handler replaces this one on each order deep link. The earlier instance's requests
     * keep running and can still call back into this object.
     */
    private CardOrderHistoryDeepLinkHandler mOrderHistoryHandler;

    /**
     * Injection runs before the callback is stored. The callback is not null-checked, so a null
     * callback fails at the first handler that uses it.
     */
    public CardDeepLinkHandler(CardDeepLinkHandlerCallback callback) {
        SincerelyApplication.getInstance().getSincerelyComponent().inject(this);
        mCardAppCallback = callback;
    }

    /**
     * Launches the app to the Bulk product tab
     * @param activity - The activity to launch from
     * @param appMainActivity - The app activity to launch to
     */
    public static void launchActivityToBulk(Activity activity, Class appMainActivity) {
        Intent intent = new Intent(activity, appMainActivity);
        // Any value works here, because only the presence of the key is checked.
        intent.putExtra(DEEPLINK_EXTRA_TYPE_BULK, true);
        // NEW_TASK lets startActivity run outside an existing task. SINGLE_TOP hands the intent to
        // onNewIntent when the target is already on top, so the target must handle deep links
        // there as well as on creation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Launches the app to the contacts fragment
     * @param activity - The activity to launch from
     * @param appMainActivity - The app activity to launch to
     */
    public static void launchActivityToContacts(Activity activity, Class appMainActivity) {
        Intent intent = new Intent(activity, appMainActivity);
        intent.putExtra(DEEPLINK_EXTRA_TYPE_CONTACTS, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Launches the app to the apps fragment
     * @param activity - The activity to launch from
     * @param appMainActivity - The app activity to launch to
     */
    public static void launchActivityToApps(Activity activity, Class appMainActivity) {
        Intent intent = new Intent(activity, appMainActivity);
        intent.putExtra(DEEPLINK_EXTRA_TYPE_APPS, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Launches the app to the login fragment
     * @param activity - The activity to launch from
     * @param appMainActivity - The app activity to launch to
     */
    public static void launchActivityToLogin(Activity activity, Class appMainActivity) {
        Intent intent = new Intent(activity, appMainActivity);
        intent.putExtra(DEEPLINK_EXTRA_TYPE_LOGIN, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Launches the app to a specific order
     * @param activity - The activity to launch from
     * @param appMainActivity - The app activity to launch to
     * @param orderId - The order ID of the order to launch to.
     */
    public static void launchActivityToOrder(Activity activity, Class appMainActivity, String orderId) {
        Intent intent = new Intent(activity, appMainActivity);
        intent.putExtra(DEEPLINK_EXTRA_ORDER_ID, orderId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Launches the app to the order history fragment
     * @param activity - The activity to launch from
     * @param appMainActivity - The app activity to launch to
     */
    public static void launchActivityToOrderHistory(Activity activity, Class appMainActivity) {
        Intent intent = new Intent(activity, appMainActivity);
        intent.putExtra(DEEPLINK_EXTRA_TYPE_ORDER_HISTORY, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Launches the app to the promo code window
     * @param activity - The activity to launch from
     * @param appMainActivity - The app activity to launch to
     */
    public static void launchActivityToPromoCodeWindow(Activity activity, Class appMainActivity, String code) {
        Intent intent = new Intent(activity, appMainActivity);
        intent.putExtra(DEEPLINK_EXTRA_PROMO_CODE_WINDOW, code);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Launches the app for discount checkout redemption
     * @param activity - The activity to launch from
     * @param appMainActivity - The app activity to launch to
     */
    public static void launchActivityForDiscountCheckoutPromo(Activity activity, Class appMainActivity, String code) {
        Intent intent = new Intent(activity, appMainActivity);
        intent.putExtra(DEEPLINK_EXTRA_DISCOUNT_CHECKOUT_PROMO, code);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Launches the app for discount credits redemption
     * @param activity - The activity to launch from
     * @param appMainActivity - The app activity to launch to
     */
    public static void launchActivityForDiscountCreditsPromo(Activity activity, Class appMainActivity, String code) {
        Intent intent = new Intent(activity, appMainActivity);
        intent.putExtra(DEEPLINK_EXTRA_DISCOUNT_CREDITS_PROMO, code);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Handles a deeplink intent.
     * The key string corresponding to the type of deeplink (one
     * of the DEEPLINK_EXTRA constants) is used to identify
     * the type of deeplink
     * @param deepLinkIntent - The intent containing a key to launch with
     */
    public void handleDeepLink(Intent deepLinkIntent) {
        // Only the first matching key is handled, in this order. An order ID therefore wins over
        // the order-history flag, and discount credits wins over discount checkout when both are
        // present. An intent with no known key changes nothing.
        if (deepLinkIntent.hasExtra(DEEPLINK_EXTRA_TYPE_BULK)) {
            handleBulkDeepLink();
        } else if (deepLinkIntent.hasExtra(DEEPLINK_EXTRA_TYPE_CONTACTS)) {
            handleContactsDeepLink();
        } else if (deepLinkIntent.hasExtra(DEEPLINK_EXTRA_ORDER_ID)) {
            handleOrderDeepLink(deepLinkIntent);
        } else if (deepLinkIntent.hasExtra(DEEPLINK_EXTRA_TYPE_ORDER_HISTORY)) {
            handleOrderHistoryDeepLink();
        } else if (deepLinkIntent.hasExtra(DEEPLINK_EXTRA_TYPE_APPS)) {
            handleAppsDeepLink();
        } else if (deepLinkIntent.hasExtra(DEEPLINK_EXTRA_TYPE_LOGIN)) {
            handleLoginDeepLink();
        } else if (deepLinkIntent.hasExtra(DEEPLINK_EXTRA_PROMO_CODE_WINDOW)) {
            handlePromoWindowDeepLink(deepLinkIntent);
        } else if (deepLinkIntent.hasExtra(DEEPLINK_EXTRA_DISCOUNT_CREDITS_PROMO)) {
            handleDiscountCreditsDeepLink(deepLinkIntent);
        } else if (deepLinkIntent.hasExtra(DEEPLINK_EXTRA_DISCOUNT_CHECKOUT_PROMO)) {
            handleDiscountCheckoutDeepLink(deepLinkIntent);
        }
    }

    /**
     * Tells the handler whether or not its internal {@link #mDeepLinkAction}
     * intends to launch the app to a different Fragment in the nav bar.
     *
     * @return true if yes, false if the current deep link will result
     * in a fragment change on the current product
     */
    public boolean isScreenChangeDeepLink() {
        // Returns true only for the order, contacts and bulk actions. Every other action,
        // including NONE, returns false.
        switch (mDeepLinkAction) {
            case CardDeepLinkHandler.DEEPLINK_ACTION_ORDER:
            case CardDeepLinkHandler.DEEPLINK_ACTION_CONTACTS:
            case CardDeepLinkHandler.DEEPLINK_ACTION_BULK:
                return true;
        }
        return false;
    }

    private void handleBulkDeepLink() {
        mDeepLinkAction = DEEPLINK_ACTION_BULK;
        productInitializingActions();
    }

    private void handleContactsDeepLink() {
        mDeepLinkAction = DEEPLINK_ACTION_CONTACTS;
        productInitializingActions();
    }

    private void handleOrderHistoryDeepLink() {
        mDeepLinkAction = DEEPLINK_ACTION_ORDER_HISTORY;
        productInitializingActions();
    }

    private void handleOrderDeepLink(Intent deepLinkIntent) {
        mDeepLinkAction = DEEPLINK_ACTION_ORDER;
        // orderId must be a decimal integer string. It is later parsed with Integer.valueOf, which
        // throws for null or non-numeric text.
        String orderId = deepLinkIntent.getStringExtra(DEEPLINK_EXTRA_ORDER_ID);
        // productInitializingActions runs before the fetch starts. The order data arrives later
        // through onOrderListAndOrderIdDataReady, so the subclass must not expect it to be present
        // yet.
        productInitializingActions();
        // An earlier link's fetch is not cancelled, but its result is ignored once a newer
        // handler has been made.
        final CardOrderHistoryDeepLinkHandler[] current = new CardOrderHistoryDeepLinkHandler[1];
        current[0] = new CardOrderHistoryDeepLinkHandler(new CardOrderHistoryDeepLinkHandler.CardOrderHistoryDeepLinkHandlerCallback() {
            @Override
            public void onOrderListAndOrderIdDataReady(OrderListResponse orderListResponse, PastOrder selectedPastOrder) {
                if (mOrderHistoryHandler == current[0]) {
                    CardDeepLinkHandler.this.onOrderListAndOrderIdDataReady(orderListResponse, selectedPastOrder);
                }
            }
        });
        mOrderHistoryHandler = current[0];
        mOrderHistoryHandler.fetchDeepLinkOrderHistoryData(orderId);
    }


    private void handleAppsDeepLink() {
        mDeepLinkAction = DEEPLINK_ACTION_OUR_APPS;
        productInitializingActions();
    }

    private void handleLoginDeepLink() {
        mDeepLinkAction = DEEPLINK_ACTION_LOGIN;
        productInitializingActions();
    }

    /**
     * Promo and discount links skip productInitializingActions and call the host immediately.
     * resolveSharedCardAppFragmentActions has no case for them, so it does nothing for these
     * actions.
     */
    private void handlePromoWindowDeepLink(Intent deepLinkIntent) {
        mDeepLinkAction = DEEPLINK_ACTION_PROMO_WINDOW;
        String promoCode = deepLinkIntent.getStringExtra(DEEPLINK_EXTRA_PROMO_CODE_WINDOW);
        mCardAppCallback.goToDeepLinkPromoCodeWindow(promoCode);
    }

    private void handleDiscountCheckoutDeepLink(Intent deepLinkIntent) {
        mDeepLinkAction = DEEPLINK_ACTION_DISCOUNT_CHECKOUT;
        String promoCode = deepLinkIntent.getStringExtra(DEEPLINK_EXTRA_DISCOUNT_CHECKOUT_PROMO);
        mCardAppCallback.initDeepLinkDiscountCheckoutRedemption(promoCode);
    }

    private void handleDiscountCreditsDeepLink(Intent deepLinkIntent) {
        mDeepLinkAction = DEEPLINK_ACITON_DISCOUNT_CREDITS;
        String promoCode = deepLinkIntent.getStringExtra(DEEPLINK_EXTRA_DISCOUNT_CREDITS_PROMO);
        mCardAppCallback.initDeepLinkDiscountCreditsRedemption(promoCode);
    }

    /**
     * Resolves actions that use a callback to the parent fragment
     * based on types of deep links.
     */
    protected void resolveSharedCardAppFragmentActions() {
        // The order action is not sent straight to the host because its data loads asynchronously.
        // The subclass check decides whether both sets of data are ready. Actions without a case
        // here are ignored.
        switch(mDeepLinkAction) {
            case DEEPLINK_ACTION_ORDER_HISTORY:
                mCardAppCallback.goToDeepLinkOrderHistoryFragment();
                break;
            case DEEPLINK_ACTION_ORDER:
                checkIfProductAndOrderHistoryDeepLinkDataFetched();
                break;
            case DEEPLINK_ACTION_LOGIN:
                mCardAppCallback.goToDeepLinkLogin();
                break;
            case DEEPLINK_ACTION_CONTACTS:
                mCardAppCallback.goToDeepLinkContactsFragment();
                break;
            case DEEPLINK_ACTION_BULK:
                mCardAppCallback.goToDeepLinkBulkFragment();
                break;
            case DEEPLINK_ACTION_OUR_APPS:
                mCardAppCallback.goToDeepLinkAppsFragment();
                break;
        }
    }

    /**
     * Specific product actions to take for the
     * deep link handler after it's been identified.
     */
    protected abstract void productInitializingActions();

    /**
     * Checks if data has been fetched asynchronously
     * or not for deep links that rely on product-specific data being
     * present.
     */
    protected abstract void checkIfProductAndOrderHistoryDeepLinkDataFetched();

    @Override
    public void onOrderListAndOrderIdDataReady(OrderListResponse orderListResponse, PastOrder selectedPastOrder) {
        // Both fields are stored before the flag is set and the check re-runs, so the subclass
        // sees them filled whenever the flag is true.
        mOrderListResponse = orderListResponse;
        mSelectedPastOrder = selectedPastOrder;
        mOrderHistoryDataFetched = true;
        checkIfProductAndOrderHistoryDeepLinkDataFetched();
    }
}
