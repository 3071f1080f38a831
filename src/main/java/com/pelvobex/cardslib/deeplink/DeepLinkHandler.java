/*
 * Carries a deep link from the routing activity to the screen that handles it. The static start
 * methods launch the target activity with one marker extra. On the receiving side, routeIntent
 * checks those same extra keys and records a pendingScreen code. It then either calls the
 * subclass's prepareRoute, hands a code straight to the navigator, or starts an
 * OrderDeepLinkLoader. dispatchPending later opens the recorded screen through the navigator, and
 * loaded order data comes back through onLoaded, which stores it and calls refresh.
 */
package com.pelvobex.cardslib.deeplink;

import android.app.Activity;
import android.content.Intent;

import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.network.responses.order.OrderListResponse;
import com.pelvobex.cardslib.screens.orderhistory.models.PastOrder;
import com.squareup.otto.Bus;

/**
 * Client for handling deep link activities. Some actions require asynchronous processing, so this
 * class is reponsible for routing those and passing the result to the Activity when the result has
 * arrived.
 */
public abstract class DeepLinkHandler implements OrderDeepLinkLoader.LoaderCallback {

    /**
     * These fields are package-private so DeepLinkFieldSetters can assign them; the constructor
     * calls the app component's inject before storing the navigator.
     */
    SincerelyApiClient api;
    Bus eventBus;

    /**
     * -1 matches no case in isAwaitingScreen or dispatchPending, so nothing is pending until a
     * route method sets a code.
     */
    protected int pendingScreen = -1;
    protected OrderListResponse orderList;
    protected PastOrder pastOrder;
    protected boolean orderLoaded;
    protected OrderDeepLinkLoader loader;
    private DeepLinkNavigator navigator;

    public DeepLinkHandler(DeepLinkNavigator navigator) {
        SincerelyApp.getInstance().getComponent().inject(this);
        this.navigator = navigator;
    }

    public static void startBulk(final Activity from, final Class targetActivity) {
        // The extra key written by each start method must match the key routeIntent checks for.
        // The promo, discount, order and resend keys carry the code or id, and the others carry
        // only a true flag.
        Intent intent = new Intent(from, targetActivity);
        intent.putExtra("bulk_deeplink", true);
        // SINGLE_TOP lets an instance of the target that is already at the top of the stack
        // receive the intent through onNewIntent instead of a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    public static void startContacts(final Activity from, final Class targetActivity) {
        Intent intent = new Intent(from, targetActivity);
        intent.putExtra("contacts_deeplink", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    public static void startApps(final Activity from, final Class targetActivity) {
        Intent intent = new Intent(from, targetActivity);
        intent.putExtra("apps_deeplink", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    public static void startLogin(final Activity from, final Class targetActivity) {
        Intent intent = new Intent(from, targetActivity);
        intent.putExtra("login_deeplink", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    public static void startOrder(final Activity from, final Class targetActivity, String orderId) {
        Intent intent = new Intent(from, targetActivity);
        intent.putExtra("order_id", orderId);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    public static void startOrderHistory(final Activity from, final Class targetActivity) {
        Intent intent = new Intent(from, targetActivity);
        intent.putExtra("orderhistory_deeplink", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    public static void startPromo(final Activity from, final Class targetActivity, String promo) {
        Intent intent = new Intent(from, targetActivity);
        intent.putExtra("promo_code", promo);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    public static void startCheckoutDiscount(final Activity from, final Class targetActivity, String
            promo) {
        Intent intent = new Intent(from, targetActivity);
        intent.putExtra("discount_checkout", promo);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    public static void startCreditDiscount(final Activity from, final Class targetActivity, String
            promo) {
        Intent intent = new Intent(from, targetActivity);
        intent.putExtra("discount_credits", promo);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    public static void startResend(final Activity from, final Class targetActivity, String orderId) {
        Intent intent = new Intent(from, targetActivity);
        intent.putExtra("resend_id", orderId);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    public void routeIntent(Intent intent) {
        // Keys are checked in this fixed order and only the first one present is acted on, so an
        // intent carrying several markers follows the earliest; an intent with none changes
        // nothing.
        if (intent.hasExtra("bulk_deeplink")) {
            routeBulk();
        } else if (intent.hasExtra("contacts_deeplink")) {
            routeContacts();
        } else if (intent.hasExtra("order_id")) {
            routeOrder(intent);
        } else if (intent.hasExtra("orderhistory_deeplink")) {
            routeOrderHistory();
        } else if (intent.hasExtra("apps_deeplink")) {
            routeApps();
        } else if (intent.hasExtra("login_deeplink")) {
            routeLogin();
        } else if (intent.hasExtra("promo_code")) {
            routePromo(intent);
        } else if (intent.hasExtra("discount_credits")) {
            routeCreditDiscount(intent);
        } else if (intent.hasExtra("discount_checkout")) {
            routeCheckoutDiscount(intent);
        } else if (intent.hasExtra("resend_id")) {
            routeResend(intent);
        }
    }

    public boolean isAwaitingScreen() {
        // True only while pendingScreen holds the code set by routeContacts, routeResend,
        // routeOrder or routeBulk; codes from the other routes and the initial -1 give false.
        switch (pendingScreen) {
            case 50:
            case 89:
            case 348:
            case 644:
                return true;
            default:
                return false;
        }
    }

    private void routeBulk() {
        pendingScreen = 644;
        prepareRoute();
    }

    private void routeContacts() {
        pendingScreen = 50;
        prepareRoute();
    }

    private void routeOrderHistory() {
        pendingScreen = 376;
        prepareRoute();
    }

    protected void routeOrder(Intent intent) {
        pendingScreen = 348;
        String orderId = intent.getStringExtra("order_id");

        prepareRoute();

        // A fresh loader is made per call. The previous loader's requests are not cancelled by
        // this, but their results are ignored once a newer loader has been made.
        final OrderDeepLinkLoader[] current = new OrderDeepLinkLoader[1];
        // The one-element array lets the callback compare against its own loader, which does not
        // exist yet when the anonymous class is created; a local variable could not be assigned
        // after being captured.
        current[0] = new OrderDeepLinkLoader(new OrderDeepLinkLoader.LoaderCallback() {
            @Override
            public void onLoaded(OrderListResponse response, PastOrder pastOrder) {
                if (loader == current[0]) {
                    DeepLinkHandler.this.onLoaded(response, pastOrder);
                }
            }
        });
        this.loader = current[0];
        // Loading starts only after this.loader points at the new loader, so the identity check in
        // the callback matches when this loader's results arrive.
        loader.loadOrder(orderId);
    }

    private void routeApps() {
        pendingScreen = 239;
        prepareRoute();
    }

    private void routeLogin() {
        pendingScreen = 19;
        prepareRoute();
    }

    private void routePromo(Intent intent) {
        pendingScreen = 963;
        String promo = intent.getStringExtra("promo_code");
        // The promo and discount routes do not call prepareRoute; the code goes straight to the
        // navigator, and their pendingScreen values have no case in dispatchPending.
        navigator.applyPromoCode(promo);
    }

    private void routeCheckoutDiscount(Intent intent) {
        pendingScreen = 307;
        String promo = intent.getStringExtra("discount_checkout");
        navigator.applyCheckoutDiscount(promo);
    }

    private void routeCreditDiscount(Intent intent) {
        pendingScreen = 733;
        String promo = intent.getStringExtra("discount_credits");
        navigator.applyCreditDiscount(promo);
    }

    private void routeResend(Intent intent) {
        eventBus.post(new Payloads.NamedToggle("", false));
        pendingScreen = 89;
        String orderId = intent.getStringExtra("resend_id");

        prepareRoute();

        // Unlike routeOrder, this handler is itself the callback, so results from every loader
        // created here reach onLoaded; markBusy changes only the loader's state field before
        // loading starts.
        this.loader = new OrderDeepLinkLoader(this);
        loader.markBusy();
        loader.loadOrder(orderId);
    }

    protected void dispatchPending() {
        // Opens the screen recorded by the last route. The order code calls refresh instead of a
        // navigator method, and the resend, promo and discount codes, like -1, fall through with
        // no action.
        switch (pendingScreen) {
            case 644:
                navigator.openBulkOrders();
                break;
            case 50:
                navigator.openContacts();
                break;
            case 376:
                navigator.openOrderHistory();
                break;
            case 239:
                navigator.openApps();
                break;
            case 19:
                navigator.openLogin();
                break;
            case 348:
                refresh();
                break;
        }
    }

    @Override
    public void onLoaded(OrderListResponse response, PastOrder pastOrder) {
        // A loader calls this only after both of its requests have succeeded; the fields are set
        // before refresh is called, so refresh sees the new data.
        this.orderList = response;
        this.pastOrder = pastOrder;
        this.orderLoaded = true;
        refresh();
    }

    /**
     * prepareRoute runs after a route sets pendingScreen and before any order load starts. refresh
     * runs after order data is stored, or when dispatchPending meets the order code.
     */
    protected abstract void refresh();

    protected abstract void prepareRoute();

    public interface DeepLinkNavigator {
        void openBulkOrders();

        void openContacts();

        void openApps();

        void openOrderHistory();

        void openLogin();

        void showOrderList(OrderListResponse response);

        void showPastOrder(PastOrder pastOrder);

        void applyCheckoutDiscount(String code);

        void applyCreditDiscount(String code);

        void applyPromoCode(String code);
    }
}
