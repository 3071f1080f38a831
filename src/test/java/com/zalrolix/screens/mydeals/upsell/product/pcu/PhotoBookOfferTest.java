package com.zalrolix.screens.mydeals.upsell.product.pcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelvobex.android.ink.AppRunner;
import com.zalrolix.screens.mydeals.DealsSteps;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J14: the photo book offer of the deal list shows its page, and its button leads to the offer's store page. */
@RunWith(RobolectricTestRunner.class)
public class PhotoBookOfferTest {

    @Test
    public void thePhotoBookOfferOpensTheStore() throws Exception {
        MyDealsListActivity list = DealsSteps.openDealList();
        Activity offer = DealsSteps.openOffer(list, "photobook_8x8");
        assertTrue(offer instanceof PhotoBookPCUActivity);
        // the offer's button name and address, as the deals server gives them, below its page
        DealsSteps.assertOnScreen(offer, "See photo books");
        DealsSteps.assertOnScreen(offer, "No thanks");
        assertTrue(AppRunner.click(offer, "See photo books"));

        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the button opened nothing", store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example.com/photobooks", store.getDataString());
    }

    /** The photo tile offer of the deal list shows its page and its button, and No thanks goes back to the list. */
    @Test
    public void thePhotoTileOfferIsDeclinedBackToTheList() throws Exception {
        Activity offer = DealsSteps.openOffer(DealsSteps.openDealList(), "tile_8x8");
        assertTrue("not the tile page: " + offer, offer instanceof TilesPCUActivity);
        DealsSteps.assertOnScreen(offer, "See photo tiles");
        DealsSteps.assertOnScreen(offer, "No thanks");
        assertTrue(AppRunner.click(offer, "No thanks"));
        assertTrue("the tile page stayed open", offer.isFinishing());
    }
}
