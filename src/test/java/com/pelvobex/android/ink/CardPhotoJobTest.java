package com.pelvobex.android.ink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelvobex.cardslib.screens.ukcustomize.CardCustomizeJobTest;
import com.pelvobex.cardslib.screens.ukcustomize.UkCardCustomizeView;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkPhotoLocation;
import com.zalrolix.fplib.ResourceIds.ViewIds;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * In the card: the photo slot on a card's front needs the storage permission before its
 * picker opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPhotoJobTest {

    @After
    public void tearDown() {
        // the picker reports to the screen that showed it last; the next test's screen is another
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
    }

    /** A finger's tap on the middle of the view. */
    public static void tap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRunner.settle();
    }

    /** The user answers the system's permission screen that the screen opened last, as Android delivers it. */
    public static void answer(Activity screen, boolean grant) {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        String[] asked = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // the photo permission a user can grant on the SDK the app runs on
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, asked);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        AppRunner.settle();
    }

    /**
     * Without the storage permission a tapped slot asks for it and opens no picker; a refusal says
     * why, and a grant opens the picker for the slot tapped, over the card.
     */
    @Test
    public void withoutStorageTheSlotAsksForItAndOpensThePickerOnceGranted() {
        UkCardCustomizeView customizer = CardCustomizeJobTest.openFirstBirthdayCard();
        Activity screen = (Activity) customizer.getContext();
        View slot = AppRunner.find(customizer.getCardView().getFrontView(), v -> v instanceof UkPhotoLocation);

        tap(slot);
        assertFalse(customizer.getPhotoPicker().isPhotoPickerShown());
        answer(screen, false);
        assertEquals(screen.getString(com.pelvobex.cardslib.R.string.cw), ShadowToast.getTextOfLatestToast());
        assertFalse(customizer.getPhotoPicker().isPhotoPickerShown());

        tap(slot);
        answer(screen, true);
        assertTrue(customizer.getPhotoPicker().isPhotoPickerShown());
        // the picker covers the card under it
        assertNotNull(((View) screen.findViewById(ViewIds.topBar).getParent()).getBackground());
        // granted once, the slot asks no more
        for (ShadowActivity.IntentForResult next; (next = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            assertNull(next.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        }
    }
}
