package com.zalrolix.screens.mydeals.upsell.holidaycard;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.pelvobex.android.ink.AppRunner;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.DealsSteps;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J15: holiday cards from the deal list: the welcome page leads to the card designs, and a design opens for personalizing. */
@RunWith(RobolectricTestRunner.class)
public class HolidayCardTest {

    @Test
    public void theWelcomePageLeadsToTheHolidayCardDesigns() throws Exception {
        MyDealsListActivity list = DealsSteps.openDealList();
        Activity welcome = DealsSteps.openOffer(list, "holiday_card_5x7");
        assertTrue(welcome instanceof MDFullScreenImageActivity);
        welcome.findViewById(R.id.actionButton).performClick();
        AppRunner.settle();
        Activity cards = AppRunner.next();
        assertNotNull("the welcome button opened nothing", cards);
        assertTrue(cards instanceof MDHolidayCardActivity);
        // the first design is chosen for personalizing
        cards.findViewById(R.id.checkout_button).performClick();
        AppRunner.settle();
        MDPersonalizeFragment personalize = null;
        for (Fragment f : ((MDHolidayCardActivity) cards).getSupportFragmentManager().getFragments()) {
            if (f instanceof MDPersonalizeFragment && f.isVisible()) {
                personalize = (MDPersonalizeFragment) f;
            }
        }
        assertNotNull("the chosen design did not open for personalizing", personalize);
    }
}
