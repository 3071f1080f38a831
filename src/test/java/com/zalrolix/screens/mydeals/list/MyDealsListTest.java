package com.zalrolix.screens.mydeals.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.cardslib.screens.CheckoutFlow;
import com.zalrolix.DealsFacade;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.preferences.MyDealsManager;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.screens.MDLoadingActivity;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J12: after an order the deals the server offers are listed, through the loading screen when they are not loaded yet (the app runs against the back-end stand-in, TestInkApp). */
@RunWith(RobolectricTestRunner.class)
public class MyDealsListTest {

    @Test
    public void afterAnOrderTheDealListShowsTheServersOffers() throws Exception {
        DealsFacade.getInstance().startSession("ann@example.com", "session-1", "hash-1", "Ann", "en");
        JSONObject[] products = new JSONObject[1];
        PreferenceManager.getInstance().fetchProducts(callback(products));
        await(products);
        JSONObject[] deals = new JSONObject[1];
        MyDealsManager.getInstance().fetchMyDeals(callback(deals));
        await(deals);
        assertTrue(DealsFacade.getInstance().isReady());

        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        DealsFacade.getInstance().openDeals(checkout);
        Intent next = shadowOf(checkout).getNextStartedActivity();
        assertNotNull("the deal list did not open", next);
        assertEquals(MyDealsListActivity.class.getName(), next.getComponent().getClassName());

        MyDealsListActivity list = Robolectric.buildActivity(MyDealsListActivity.class, next).setup().get();
        RecyclerView rows = list.findViewById(MyDealsResources.ViewIds.deals_list);
        int offers = UpsellManager.getInstance().getOffers().size();
        assertEquals(deals[0].optJSONObject("mydeals").optJSONArray("list").length(), offers);
        assertTrue(rows.getAdapter().getItemCount() >= offers);
    }

    @Test
    public void afterAnOrderTheLoadingScreenLoadsTheDealsAndOpensTheList() throws Exception {
        MyDealsManager.getInstance().clear();
        UpsellManager.getInstance().reset();
        DealsFacade.getInstance().startSession("ann@example.com", "session-1", "hash-1", "Ann", "en");
        // the login refreshes the deals in the background (SessionManager.saveLogin); the order comes after that
        AppRunner.settle();

        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        CheckoutFlow.getInstance().openCheckout(checkout, null);
        Activity loading = AppRunner.next();
        assertTrue("the loading screen did not open: " + loading, loading instanceof MDLoadingActivity);
        Activity list = AppRunner.next();
        assertTrue("the deal list did not open: " + list, list instanceof MyDealsListActivity);
        assertTrue(loading.isFinishing());
        assertEquals(MyDealsManager.getInstance().getCachedDeals().optJSONArray("list").length(),
                UpsellManager.getInstance().getOffers().size());
    }

    @Test
    public void withoutDealsNoListOpens() throws Exception {
        MyDealsManager.getInstance().clear();
        UpsellManager.getInstance().reset();
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        DealsFacade.getInstance().openDeals(checkout);
        assertNull(shadowOf(checkout).getNextStartedActivity());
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
}
