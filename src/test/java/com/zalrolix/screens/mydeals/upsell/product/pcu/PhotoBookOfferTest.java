package com.zalrolix.screens.mydeals.upsell.product.pcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pelvobex.android.ink.AppRunner;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.DealsSteps;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The photo book and tile offers of the deal list show their pages (the product), and their buttons lead on. */
@RunWith(RobolectricTestRunner.class)
public class PhotoBookOfferTest {

    /** On a 1:2 phone the page reads the server's art for that shape. */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xxhdpi")
    public void thePhotoBookOfferOpensTheStore() throws Exception {
        MyDealsListActivity list = DealsSteps.openDealList();
        Activity offer = DealsSteps.openOffer(list, "photobook_8x8");
        assertTrue(offer instanceof PhotoBookPCUActivity);
        assertProductShows(offer, R.id.iv_frame);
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
        Activity offer = DealsSteps.openOffer(DealsSteps.openDealList(), "phototiles_8x8");
        assertTrue("not the tile page: " + offer, offer instanceof TilesPCUActivity);
        assertProductShows(offer, R.id.frameImage);
        DealsSteps.assertOnScreen(offer, "See photo tiles");
        DealsSteps.assertOnScreen(offer, "No thanks");
        assertTrue(AppRunner.click(offer, "No thanks"));
        assertTrue("the tile page stayed open", offer.isFinishing());
    }

    /** The page's picture of its product is shown. */
    private static void assertProductShows(Activity page, int frameId) {
        Drawable product = ((ImageView) page.findViewById(frameId)).getDrawable();
        assertTrue("the product is not shown", product instanceof BitmapDrawable);
    }
}
