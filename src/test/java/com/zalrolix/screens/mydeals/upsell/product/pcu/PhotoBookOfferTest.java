package com.zalrolix.screens.mydeals.upsell.product.pcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pelvobex.android.ink.AppRunner;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.DealsSteps;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J14: the photo book and tile offers of the deal list show their pages (the product, its photos showing through it), and their buttons lead on. */
@RunWith(RobolectricTestRunner.class)
public class PhotoBookOfferTest {

    /** On a 1:2 phone the page reads the server's art for that shape. */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xxhdpi")
    public void thePhotoBookOfferOpensTheStore() throws Exception {
        MyDealsListActivity list = DealsSteps.openDealList();
        Activity offer = DealsSteps.openOffer(list, "photobook_8x8");
        assertTrue(offer instanceof PhotoBookPCUActivity);
        assertPhotosShowThrough(offer, R.id.iv_frame, UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getOriginalDrawableRects(), 1440);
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
        assertPhotosShowThrough(offer, R.id.frameImage, TilesPCUActivity.frameRects, 750);
        DealsSteps.assertOnScreen(offer, "See photo tiles");
        DealsSteps.assertOnScreen(offer, "No thanks");
        assertTrue(AppRunner.click(offer, "No thanks"));
        assertTrue("the tile page stayed open", offer.isFinishing());
    }

    /** The page's picture of its product is shown, and is see-through where each photo lies (slots in the picture's own pixels). */
    private static void assertPhotosShowThrough(Activity page, int frameId, Rect[] slots, int pictureWidth) {
        Drawable product = ((ImageView) page.findViewById(frameId)).getDrawable();
        assertTrue("the product is not shown", product instanceof BitmapDrawable);
        Bitmap picture = ((BitmapDrawable) product).getBitmap();
        float scale = (float) picture.getWidth() / pictureWidth;
        assertEquals(4, slots.length);
        for (Rect slot : slots) {
            assertEquals("the product hides the photo at " + slot, 0, Color.alpha(picture.getPixel((int) (slot.exactCenterX() * scale), (int) (slot.exactCenterY() * scale))));
        }
    }
}
