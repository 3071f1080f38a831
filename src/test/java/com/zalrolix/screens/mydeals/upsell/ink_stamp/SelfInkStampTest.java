package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.android.ink.CheckoutJobsTest;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.DealsSteps;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;

import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The self-inking stamp from the deal list: a template is chosen, its lines written, its shipping chosen. */
@RunWith(RobolectricTestRunner.class)
public class SelfInkStampTest {

    /** From the launcher: after a paid card order, a stamp, its own cart, its shipping priced once the address is given, and its order at its price. */
    @Test
    public void aStampFromThePaidOrdersDealsIsOrderedAtItsPrice() throws Exception {
        backend.Server.approvePayments = true;
        try {
            MyDealsListActivity list = DealsSteps.dealListAfterAPaidOrder("ann.stamp@example.com");
            // left by Back and opened again (its banner cached by then), the stamp shows its design's preview
            Activity first = DealsSteps.openOffer(list, "stamp");
            AppRunner.cover(list);
            first.onBackPressed();
            assertTrue(AppRunner.click(first, first.getString(R.string.leaveConfirm)));
            AppRunner.uncover(list);
            Activity stamp = DealsSteps.openOffer(list, "stamp");
            View preview = stamp.findViewById(R.id.previewImage);
            assertTrue(preview.isShown() && preview.getWidth() > 0 && preview.getHeight() > 0);
            // the design page's next arrow shows the second design, priced apart from the first
            stamp.findViewById(R.id.nextButton).performClick();
            AppRunner.settle();
            assertTrue(AppRunner.texts(stamp).toString(), AppRunner.click(stamp, stamp.getString(R.string.personalize_button)));
            // the stamp's lines, one a field
            List<String> lines = List.of("Ann Lee", "12 Elm Street", "Springfield IL");
            int[] typed = {0};
            AppRunner.find(stamp.getWindow().getDecorView(), v -> {
                if (v instanceof EditText && typed[0] < lines.size()) {
                    ((EditText) v).setText(lines.get(typed[0]++));
                }
                return false;
            });
            assertTrue(AppRunner.click(stamp, stamp.getString(R.string.personalize_done)));
            assertFalse("the progress dialog stays up", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

            // the stamp's own cart at its price, then the app's checkout, where the address is given
            List<String> cart = AppRunner.texts(stamp);
            assertTrue(cart.toString(), cart.contains("Self-inking stamp x1  $19.99"));
            assertTrue(stamp.findViewById(R.id.switch_express).isEnabled());
            assertTrue(AppRunner.click(stamp, stamp.getString(R.string.checkout)));
            Activity checkout = AppRunner.follow(stamp);
            assertTrue(AppRunner.texts(checkout).toString(), AppRunner.click(checkout, "Ada Lovelace"));
            // back up to the stamp's cart: the saved address prices the shipping choices; overnight is chosen
            AppRunner.cover(stamp);
            shadowOf(checkout).clickMenuItem(android.R.id.home);
            AppRunner.uncover(stamp);
            cart = AppRunner.texts(stamp);
            assertTrue(cart.toString(), cart.containsAll(List.of("Ada Lovelace", "Express  $9.99", "Overnight  $19.99")));
            assertTrue(AppRunner.click(stamp, "Overnight  $19.99"));
            // the priced lines say what they are
            assertTrue(AppRunner.texts(stamp).toString(), AppRunner.texts(stamp).containsAll(List.of("Shipping  $19.99", "Total  $39.98")));
            assertTrue(AppRunner.click(stamp, stamp.getString(R.string.checkout)));
            checkout = AppRunner.follow(stamp);
            assertTrue(AppRunner.texts(checkout).toString(), AppRunner.click(checkout, "Ada Lovelace"));
            CheckoutJobsTest.payAtCheckout(checkout);
            Map<?, ?> order = (Map<?, ?>) ((Map<?, ?>) DealsSteps.dealOrders().get(0)).get("mydeals");
            assertEquals("Self-inking stamp", ((Map<?, ?>) ((List<?>) order.get("items")).get(0)).get("caption"));
            assertEquals("Overnight", order.get("shipping_name"));
            assertEquals(19.99 + 19.99, (Double) order.get("total"), 0.001);
            // the stand-in's order holds the lines the user typed
            Map<?, ?> sent = (Map<?, ?>) ((Map<?, ?>) ((Map<?, ?>) ((List<?>) ((Map<?, ?>) DealsSteps.dealOrders().get(0)).get("items")).get(0)).get("sizes")).get("stamp");
            assertTrue(String.valueOf(sent), ((Map<?, ?>) sent.get("address_edit_info")).values().containsAll(lines));
        } finally {
            backend.Server.approvePayments = false;
        }
    }
}
