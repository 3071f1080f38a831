package com.pelvobex.cardslib.screens.sig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.android.ink.CardPhotoJobTest;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.activities.SignatureActivity;
import com.pelvobex.cardslib.screens.ukcustomize.CardCustomizeJobTest;
import com.pelvobex.cardslib.screens.ukcustomize.UkCardCustomizeView;
import com.pelvobex.cardslib.views.SignatureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The signature screen's camera button opens the camera screen (its shutter and preview; no
 * camera here, so the preview stays closed), whose cancel leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureJobTest {

    @Test
    public void theCameraButtonOpensTheCameraScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        UkCardCustomizeView customizer = CardCustomizeJobTest.openFirstBirthdayCard();
        CardCustomizeJobTest.swipeDown(customizer.getCardView());
        View signature = AppRunner.find(customizer.getCardView().getCurrentShownSide(), v -> v instanceof SignatureView);
        // The first tap puts the card in text editing; the next one opens the signature screen.
        signature.performClick();
        AppRunner.settle();
        signature.performClick();
        AppRunner.settle();
        Activity screen = AppRunner.next();
        assertTrue(String.valueOf(screen), screen instanceof SignatureActivity);
        // It asks for the photo permission a user can grant here, and stays once it is granted.
        CardPhotoJobTest.answer(screen, true);
        assertFalse(screen.isFinishing());

        screen.findViewById(AppResources.Id.camera_button).performClick();
        AppRunner.settle();
        Activity camera = AppRunner.next();
        assertTrue(String.valueOf(camera), camera instanceof SignatureCameraActivity);
        assertTrue(camera.findViewById(AppResources.Id.shutter_view).isShown());
        assertTrue(AppRunner.click(camera, camera.getString(AppResources.Strings.cancel)));
        assertTrue(camera.isFinishing());
    }
}
