package com.zalrolix.screens.mydeals;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.android.ink.CheckoutJobsTest;
import com.pelvobex.android.ink.application.TestInkApp;
import com.zalrolix.DealsFacade;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.preferences.MyDealsManager;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDPhotoBookPCAActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Test steps: the deal list the app opens after an order, and a tap on one of its offers. */
@SuppressWarnings("unchecked")
public final class DealsSteps {

    private DealsSteps() {
    }

    /** After an order, with the deals loaded, the checkout opens the deal list. */
    public static MyDealsListActivity openDealList() throws InterruptedException {
        DealsFacade.getInstance().startSession("ann@example.com", "session-1", "hash-1", "Ann", "en");
        JSONObject[] preferences = new JSONObject[1];
        PreferenceManager.getInstance().fetchPreferences(callback(preferences));
        await(preferences);
        JSONObject[] products = new JSONObject[1];
        PreferenceManager.getInstance().fetchProducts(callback(products));
        await(products);
        JSONObject[] deals = new JSONObject[1];
        MyDealsManager.getInstance().fetchMyDeals(callback(deals));
        await(deals);
        AppRunner.settle();
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        DealsFacade.getInstance().openDeals(checkout);
        Activity shown = AppRunner.next();
        assertTrue("the deal list did not open: " + shown, shown instanceof MyDealsListActivity);
        return (MyDealsListActivity) shown;
    }

    private static ApiCallback<JSONObject> callback(final JSONObject[] out) {
        return new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                out[0] = t;
            }

            @Override
            public void onFailure(String errorMsg) {
                out[0] = new JSONObject();
            }

            @Override
            public void onFinish() {
            }
        };
    }

    private static void await(JSONObject[] out) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (out[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(out[0]);
    }

    /**
     * By taps: a card paid through the app (the stand-in set to approve by the caller), then
     * "No thanks" on the back end's photo book offer: the deal list.
     */
    public static MyDealsListActivity dealListAfterAPaidOrder(String email) throws Exception {
        CheckoutJobsTest.payByCard(email);
        return dealListAfterTheOrder();
    }

    /** The same, the screen the order was paid on covered by the deals (the system stops it). */
    public static MyDealsListActivity dealListOverAPaidOrder(String email) throws Exception {
        AppRunner.cover(CheckoutJobsTest.payByCard(email));
        return dealListAfterTheOrder();
    }

    /** From the photo book offer that follows an order, by its "No thanks": the deal list. */
    public static MyDealsListActivity dealListAfterTheOrder() {
        Activity pca = AppRunner.start(AppRunner.nextStarted(i -> i.getComponent() != null
                && MDPhotoBookPCAActivity.class.getName().equals(i.getComponent().getClassName())));
        assertOnScreen(pca, pca.getString(R.string.gift_pcu_no_thanks));
        assertTrue(AppRunner.texts(pca).toString(), AppRunner.click(pca, pca.getString(R.string.gift_pcu_no_thanks)));
        Activity list = AppRunner.next();
        assertTrue("the deal list did not open: " + list, list instanceof MyDealsListActivity);
        return (MyDealsListActivity) list;
    }

    /** The shown view with this text lies within the activity's window, high enough to be tapped. */
    public static void assertOnScreen(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        View view = AppRunner.find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()));
        assertNotNull(text + " is not shown: " + AppRunner.texts(activity), view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(text + " lies at y=" + at[1] + ", " + view.getHeight() + " px high, in a window of " + root.getHeight(),
                view.getHeight() > 0 && at[1] + view.getHeight() <= root.getHeight());
    }

    /** The deals orders the back-end stand-in holds for its accounts, the newest first. */
    public static List<Object> dealOrders() throws Exception {
        Field accounts = backend.Server.class.getDeclaredField("accounts");
        accounts.setAccessible(true);
        List<Object> orders = new java.util.ArrayList<>();
        for (Map<?, ?> account : ((Map<?, Map<?, ?>>) accounts.get(TestInkApp.server)).values()) {
            if (account.get("deal_orders") != null) {
                orders.addAll((List<?>) account.get("deal_orders"));
            }
        }
        java.util.Collections.reverse(orders);
        return orders;
    }

    /** Taps the row of the offer whose first product is sku, and follows to the screen it opens. */
    public static Activity openOffer(MyDealsListActivity list, String sku) {
        RecyclerView rows = list.findViewById(MyDealsResources.ViewIds.deals_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 20000);
        List<MyDealsProductFactory.UpsellProduct> offers = UpsellManager.getInstance().getOffers();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            if (row == null) {
                continue;
            }
            int data = list.toDataPosition(i);
            if (data >= 0 && sku.equals(offers.get(data).getSkus().get(0).getKey())) {
                row.itemView.performClick();
                AppRunner.settle();
                Activity next = AppRunner.next();
                assertNotNull("the offer opened nothing", next);
                return next;
            }
        }
        throw new AssertionError("no row for " + sku);
    }
}
