package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;


import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.android.ink.CheckoutJobsTest;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.DealsSteps;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

import org.json.JSONObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J16: the self-inking stamp from the deal list: a template is chosen and its lines are written. */
@RunWith(RobolectricTestRunner.class)
public class SelfInkStampTest {

    @Test
    public void aStampTemplateIsChosenAndPersonalized() throws Exception {
        MyDealsListActivity list = DealsSteps.openDealList();
        Activity stamp = DealsSteps.openOffer(list, "stamp");
        assertTrue(stamp instanceof MDSelfInkStampActivity);

        stamp.findViewById(R.id.addToCartButton).performClick();
        AppRunner.settle();
        List<View> lines = new ArrayList<>();
        AppRunner.find(stamp.getWindow().getDecorView(), v -> v instanceof EditText && lines.add(v) && false);
        assertEquals("the template's three lines", 3, lines.size());
        String[] address = {"The Lee Family", "2 Oak Ave", "Austin, TX 73301"};
        for (int i = 0; i < lines.size(); i++) {
            ((EditText) lines.get(i)).setText(address[i]);
        }
        stamp.findViewById(R.id.done_button).performClick();
        AppRunner.settle();

        JSONObject card = MDSelfInkStampCart.getInstance().getSelectedCardJson(false);
        assertNotNull("no stamp was chosen", card);
        assertTrue(card.toString(), card.toString().contains("The Lee Family"));
        // the stamp cart was opened on the deals server
        assertFalse(MDSelfInkStampCart.getInstance().getCartId().isEmpty());
    }

    /** J16 from the launcher: after a paid card order, a stamp, its own cart, and its order at its price. */
    @Test
    public void aStampFromThePaidOrdersDealsIsOrderedAtItsPrice() throws Exception {
        backend.Server.approvePayments = true;
        try {
            Activity stamp = DealsSteps.openOffer(DealsSteps.dealListAfterAPaidOrder("ann.stamp@example.com"), "stamp");
            stamp.findViewById(R.id.addToCartButton).performClick();
            AppRunner.settle();
            AppRunner.find(stamp.getWindow().getDecorView(), v -> {
                if (v instanceof EditText) {
                    ((EditText) v).setText("Ann Lee");
                }
                return false;
            });
            stamp.findViewById(R.id.done_button).performClick();
            AppRunner.settle();
            assertFalse("the progress dialog stays up", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

            // the stamp's own cart, then the app's checkout, where the address is given
            List<String> cart = AppRunner.texts(stamp);
            assertTrue(cart.toString(), cart.contains("Self-inking stamp"));
            assertTrue(AppRunner.click(stamp, stamp.getString(R.string.checkout)));
            Activity checkout = AppRunner.follow(stamp);
            assertTrue(AppRunner.texts(checkout).toString(), AppRunner.click(checkout, "Ada Lovelace"));
            CheckoutJobsTest.payAtCheckout(checkout);
            Map<?, ?> order = (Map<?, ?>) ((Map<?, ?>) DealsSteps.dealOrders().get(0)).get("mydeals");
            assertEquals("Self-inking stamp", ((Map<?, ?>) ((List<?>) order.get("items")).get(0)).get("caption"));
            assertEquals(17.99 + 4.99, (Double) order.get("total"), 0.001);
        } finally {
            backend.Server.approvePayments = false;
        }
    }
}
