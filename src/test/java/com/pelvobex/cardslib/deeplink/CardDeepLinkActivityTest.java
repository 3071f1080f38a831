/*
 * Starts InkDeepLinkActivity with a view intent built from SincerelyApp's getAdSlot value plus a
 * path, then checks the next activity it launches. An unknown path must start InkActivity with no
 * order_id extra, and a discount link with no code must pass an empty discount_checkout extra
 * rather than none.
 */
package com.pelvobex.cardslib.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.pelvobex.android.ink.activities.InkActivity;
import com.pelvobex.android.ink.activities.InkDeepLinkActivity;
import com.pelvobex.cardslib.application.SincerelyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardDeepLinkActivityTest {

    private Intent open(String path) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(SincerelyApp.getInstance().getAdSlot() + path));
        // Only create is run, so the routing must happen in onCreate; getNextStartedActivity
        // returns null if nothing was started.
        InkDeepLinkActivity activity = Robolectric.buildActivity(InkDeepLinkActivity.class, link).create().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void anUnknownLinkFallsBackHome() {
        Intent started = open("nowhere/7");

        assertEquals(InkActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.hasExtra("order_id"));
    }

    @Test
    public void aDiscountLinkWithoutCodeCarriesNoCode() {
        Intent started = open("discount/checkout");

        assertEquals("", started.getStringExtra("discount_checkout"));
    }
}
