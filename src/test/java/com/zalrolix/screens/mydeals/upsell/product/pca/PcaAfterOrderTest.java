package com.zalrolix.screens.mydeals.upsell.product.pca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.android.ink.CheckoutJobsTest;
import com.zalrolix.screens.mydeals.DealsSteps;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After a paid card order the back end's PCA offer opens, and its button leads to the offer's store page. */
@RunWith(RobolectricTestRunner.class)
public class PcaAfterOrderTest {

    @Test
    public void paidOrderOffersThePhotoBookApp() throws Exception {
        backend.Server.approvePayments = true;
        try {
            CheckoutJobsTest.payByCard("ada.pca@example.com");
            Intent offer = AppRunner.nextStarted(i -> i.getComponent() != null
                    && MDPhotoBookPCAActivity.class.getName().equals(i.getComponent().getClassName()));
            assertNotNull("the paid order opened no PCA offer", offer);
            Activity pca = AppRunner.start(offer);
            // No thanks lies within the window, below the offer's page
            DealsSteps.assertOnScreen(pca, "No thanks");
            // the offer's button text and address, as the back end gives them
            assertTrue(AppRunner.texts(pca).toString(), AppRunner.click(pca, "Get the photo book app"));

            Intent store = AppRunner.nextStarted(i -> Intent.ACTION_VIEW.equals(i.getAction()));
            assertNotNull("the button opened nothing", store);
            assertEquals("https://store.example.com/photobook-app", store.getDataString());
        } finally {
            backend.Server.approvePayments = false;
            UpsellManager.getInstance().leaveUpsellMode();
        }
    }
}
