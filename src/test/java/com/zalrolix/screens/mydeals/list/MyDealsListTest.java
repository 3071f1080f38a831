package com.zalrolix.screens.mydeals.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.android.ink.CheckoutJobsTest;
import com.pelvobex.android.ink.activities.InkActivity;
import com.pelvobex.cardslib.screens.CheckoutFlow;
import com.zalrolix.DealsFacade;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.preferences.MyDealsManager;
import com.zalrolix.screens.MDLoadingActivity;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.DealsSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** After an order the deals the server offers are listed, through the loading screen when they are not loaded yet (the app runs against the back-end stand-in, TestInkApp). */
@RunWith(RobolectricTestRunner.class)
public class MyDealsListTest {

    /**
     * By taps: a card paid through the app is followed by the back end's photo book offer;
     * its "No thanks" opens the deal list, with its intro dialog (its GIF shown still) and the
     * server's offers. Leaving it, the main screen comes back with the order's post-checkout view.
     * Its "Edit order" opens the order.
     */
    @Test
    public void aPaidOrderLeadsToTheDealList() throws Exception {
        backend.Server.approvePayments = true;
        try {
            Activity paid = CheckoutJobsTest.payByCard("ann.deals@example.com");
            AppRunner.cover(paid);
            Activity list = DealsSteps.dealListAfterTheOrder();
            assertTrue(AppRunner.texts(list).toString(), AppRunner.texts(list).contains(list.getString(R.string.action_continue)));
            // the list opens on its offers: the header, with no promotion to show, takes no room
            View first = AppRunner.find(list.getWindow().getDecorView(), v -> v.getId() == R.id.item_background && v.isShown());
            assertEquals(0, ((View) first.getParent().getParent()).getTop());
            assertTrue(AppRunner.textsScrolled(list).containsAll(List.of("Your photo on a mug", "A cozy photo blanket")));
            // the intro shows its pictures, the box and the panorama
            for (int id : new int[]{R.id.intro_box_image, R.id.intro_panorama_image}) {
                ImageView picture = ShadowDialog.getLatestDialog().findViewById(id);
                assertTrue(picture.isShown() && picture.getDrawable() != null && picture.getHeight() > 0);
            }
            // "Continue" on the intro, then the toolbar's "Leave"
            assertTrue(AppRunner.click(list, list.getString(R.string.action_continue)));
            // an offer's row shows its product's picture beside its words, the row's height
            View picture = AppRunner.find(list.getWindow().getDecorView(), v -> v.getId() == R.id.item_background && v.isShown());
            assertEquals(((View) picture.getParent().getParent()).getHeight(), picture.getHeight());
            // each shown row's picture is its own product's: no two alike
            RecyclerView rows = list.findViewById(R.id.deals_list);
            Set<Integer> colours = new HashSet<>();
            int shown = 0;
            for (int i = 0; i < rows.getChildCount(); i++) {
                ImageView art = rows.getChildAt(i).findViewById(R.id.item_background);
                if (art != null && art.isShown()) {
                    Bitmap bitmap = ((BitmapDrawable) art.getDrawable()).getBitmap();
                    colours.add(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
                    shown++;
                }
            }
            assertTrue(shown + " rows, " + colours.size() + " pictures", shown > 1 && colours.size() == shown);
            assertTrue(AppRunner.texts(list).toString(), AppRunner.click(list.findViewById(R.id.toolbar), list.getString(R.string.action_leave)));
            assertTrue(list.isFinishing());
            // home is started again for the order (its old instance cleared above it); the deals are over, so it opens no recipients
            android.content.Intent home = shadowOf(list.getApplication()).getNextStartedActivity();
            assertEquals(InkActivity.class.getName(), home.getComponent().getClassName());
            assertFalse(DealsFacade.getInstance().isUpsellActive());
            // the system hands the intent to the main screen below (CLEAR_TOP) and shows it again
            new Instrumentation().callActivityOnNewIntent(paid, home);
            AppRunner.uncover(paid);
            assertTrue(AppRunner.texts(paid).toString(), AppRunner.texts(paid).contains(paid.getString(R.string.post_checkout_email_message, "ann.deals@example.com")));
            // its "Edit order" opens the order, which shows alone: the receipt goes
            assertTrue(AppRunner.click(paid, paid.getString(R.string.post_checkout_edit_order)));
            assertTrue(AppRunner.texts(paid).toString(), AppRunner.texts(paid).contains(paid.getString(R.string.order_detail_options))
                    && paid.findViewById(R.id.post_checkout_edit_order_layout) == null);
        } finally {
            backend.Server.approvePayments = false;
            UpsellManager.getInstance().leaveUpsellMode();
        }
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
}
