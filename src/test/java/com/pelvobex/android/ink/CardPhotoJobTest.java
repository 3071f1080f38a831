package com.pelvobex.android.ink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.pelvobex.cardslib.screens.ukcustomize.CardCustomizeJobTest;
import com.pelvobex.cardslib.screens.ukcustomize.UkCardCustomizeView;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UKCardFrontView;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkPhotoLocation;
import com.zalrolix.fplib.workflow.selectphoto.FakeMediaStore;
import com.zalrolix.fplib.workflow.selectphoto.PickerSteps;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * J7 in the card: the user taps the photo slot on a card's front, picks a photo from the device
 * gallery in the picker that opens, and the card shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPhotoJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // the picker reports to the screen that showed it last; the next test's screen is another
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
    }

    /** A finger's tap on the middle of the view. */
    static void tap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRunner.settle();
    }

    @Test
    public void aPhotoPickedFromTheGalleryShowsInTheTappedSlot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        FakeMediaStore.install();
        BaseGalleryProvider.clearLatestSelectInfo();
        File dir = folder.newFolder("DCIM");
        FakeMediaStore.addPhoto(app.getContentResolver(), dir, "Camera", 7, "dog.jpg", 300, 400, 1_700_000_000L);

        UkCardCustomizeView customizer = CardCustomizeJobTest.openFirstBirthdayCard();
        UKCardFrontView front = customizer.getCardView().getFrontView();
        tap(AppRunner.find(front, v -> v instanceof UkPhotoLocation));
        PickerSteps.pickFirstPhoto(((FragmentActivity) customizer.getContext()).getSupportFragmentManager());
        AppRunner.settle();

        assertEquals("file://" + new File(dir, "dog.jpg").getAbsolutePath(), front.getPhotoPaths().get(0));
        assertNotNull(front.getPhotos().get(0));
    }

    /** Without the storage permission a tapped slot asks for it and opens no picker. */
    @Test
    public void withoutStorageTheSlotAsksForItFirst() {
        UkCardCustomizeView customizer = CardCustomizeJobTest.openFirstBirthdayCard();
        UKCardFrontView front = customizer.getCardView().getFrontView();
        tap(AppRunner.find(front, v -> v instanceof UkPhotoLocation));

        assertFalse(customizer.getPhotoPicker().isPhotoPickerShown());
        String[] asked = shadowOf((Activity) customizer.getContext()).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
    }
}
