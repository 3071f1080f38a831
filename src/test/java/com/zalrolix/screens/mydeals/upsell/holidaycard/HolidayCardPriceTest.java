/*
 * Tests holiday card pricing and a deals order the server refuses. The first test loads the price
 * table, settles, then reads the quantity tiers for one product and die cut and checks each tier's
 * total. The second starts a session, posts a single-item order with no shipping address, and
 * records whichever callback fires in a two-slot array.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvobex.android.ink.AppRunner;
import com.zalrolix.DealsFacade;
import com.zalrolix.retrofit.FreePrintsClient;
import com.zalrolix.screens.mydeals.upsell.holidaycard.data.PriceTable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The holiday card prices the deals cart shows, and the deals server's refusal of an order it cannot price. */
@RunWith(RobolectricTestRunner.class)
public class HolidayCardPriceTest {

    @Test
    public void eachQuantityTierIsPricedWithTheDieCutAddedToTheUnitPrice() {
        PriceTable.fetchPriceTable();
        // Settling lets the fetch's answer arrive before isLoaded is checked.
        AppRunner.settle();
        assertTrue(PriceTable.isLoaded());

        // design hc1's product: 1.49 from 1 card, 1.19 from 25, 0.99 from 50; die cut 1 adds 0.25 a card
        PriceTable.PriceItem[] tiers = PriceTable.getPriceItems("Holiday Card", "1");
        // Each total is quantity × (tier price + die cut): 1 × 1.74 = 1.74, 25 × 1.44 = 36.00, 50
        // × 1.24 = 62.00; with die cut 0 the middle tier is 25 × 1.19 = 29.75.
        assertEquals(3, tiers.length);
        assertEquals(1, tiers[0].quantity);
        assertEquals(1.74, tiers[0].saleTotal, 0.001);
        assertEquals(25, tiers[1].quantity);
        assertEquals(36.00, tiers[1].saleTotal, 0.001);
        assertEquals(50, tiers[2].quantity);
        assertEquals(62.00, tiers[2].saleTotal, 0.001);
        // without a die cut only the tier's price counts
        assertEquals(29.75, PriceTable.getPriceItems("Holiday Card", "0")[1].saleTotal, 0.001);
    }

    @Test
    public void anOrderWithoutAShippingAddressComesBackWithTheServersMessage() {
        DealsFacade.getInstance().startSession("ann@example.com", "session-1", "hash-1", "Ann", "en");
        HashMap<String, String> form = new HashMap<>();
        // The form holds only items, so the order has no address field.
        form.put("items", "[{\"design_id\":\"hc1\",\"die_cut_id\":\"0\",\"count\":25}]");
        // Slot 0 takes a success result and slot 1 an error; the anonymous callback can write into
        // the array's slots but not reassign captured locals.
        JSONObject[] answer = new JSONObject[2];
        FreePrintsClient.getInstance().postAsyncEdit(form, new FreePrintsClient.ResponseCallback() {
            @Override
            public void onSuccessResult(JSONObject result) {
                answer[0] = result;
            }

            @Override
            public void onErrorResult(JSONObject error) {
                answer[1] = error;
            }
        });
        // Settling lets the callback run before the asserts read the slots.
        AppRunner.settle();

        assertNull("an order without an address was priced", answer[0]);
        assertNotNull(answer[1]);
        assertFalse(answer[1].optBoolean("result"));
        assertEquals("Please enter a shipping address.", answer[1].optString("message"));
    }
}
