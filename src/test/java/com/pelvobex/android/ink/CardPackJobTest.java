package com.pelvobex.android.ink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.cardslib.AccountJobsTest;
import com.pelvobex.cardslib.screens.mycards.MyCardsOrdersView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * J10 card packs: a past order of a card pack, opened from My cards and sent again, against the
 * back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPackJobTest {

    /**
     * The user has a card on its way to the checkout and a past order of a pack of 10 Balloons
     * cards. From My cards they open that order and send it again: the card in the cart becomes
     * the pack of 10, priced per card as the catalogue prices that pack.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aPastPackSentAgainBecomesTheCardInTheCart() throws Exception {
        Activity home = AppRunner.home(false);
        AccountJobsTest.logIn(home, "ada.pack@example.com", "s3cret");
        backend.Server.approvePayments = true;
        Map<String, Object> paid;
        try {
            paid = CardsScreensJobsTest.standIn("POST", "/billing/card/process", "subproduct_id", "101", "template", "pack", "style_id", "1", "quantity", "10");
        } finally {
            backend.Server.approvePayments = false;
        }
        CheckoutJobsTest.checkout(home);

        CardsScreensJobsTest.openFromDrawer(home, "My cards");
        MyCardsOrdersView orders = (MyCardsOrdersView) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof MyCardsOrdersView);
        RecyclerView list = (RecyclerView) AppRunner.find(orders, v -> v instanceof RecyclerView);
        list.scrollToPosition(0);
        AppRunner.settle();
        list.getChildAt(0).findViewById(R.id.card_image).performClick();
        AppRunner.settle();
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains(
                String.format(home.getString(R.string.order_detail_title_format), "Card pack", paid.get("order_id"))));
        home.findViewById(R.id.order_detail_send_again).performClick();
        AppRunner.settle();

        List<Object> cart = (List<Object>) CardsScreensJobsTest.standIn("GET", "/cart").get("items");
        assertEquals(String.valueOf(cart), 1, cart.size());
        Map<String, Object> card = (Map<String, Object>) cart.get(0);
        assertEquals("101", card.get("subproduct_id"));
        assertEquals("pack", card.get("template"));
        assertEquals(10.0, card.get("quantity"));
        assertEquals(2490.0, card.get("price"));
    }
}
