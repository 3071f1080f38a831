package com.zalrolix.screens.mydeals.upsell.product.photobundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.android.ink.CheckoutJobsTest;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.FakeMediaStore;
import com.zalrolix.fplib.workflow.selectphoto.PickerSteps;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.page.PhotoBundleFragment;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.slots.PhotoSlotLayout;
import com.zalrolix.views.pcuview.PCUView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The photo bundle the back end offers after a paid order (in place of the PCA
 * offer): the user puts a photo in the bundle's first slot, every print of the bundle takes it,
 * and "next" puts the bundle, with a crop for each of its print sizes, into the deals cart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PhotoBundleOfferTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void leaveTheOffer() {
        backend.Server.approvePayments = false;
        backend.Server.abResults.remove("post_order_offer_experiment");
        UpsellManager.getInstance().leaveUpsellMode();
    }

    /**
     * The account is in the photo bundle group of the back end's post-order offer experiment: its
     * paid card order opens the bundle, the user puts a landscape photo in the first slot.
     */
    @Test
    public void aPaidOrderOffersTheBundleAndItsPhotoGoesIntoTheDealsCart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        FakeMediaStore.install();
        FakeMediaStore.addPhoto(app.getContentResolver(), folder.newFolder("DCIM"), "Camera", 7, "dog.jpg", 400, 300, 1_700_000_000L);
        backend.Server.approvePayments = true;
        backend.Server.abResults.put("post_order_offer_experiment", "photobundle");
        CheckoutJobsTest.payByCard("ada.bundle@example.com");
        Intent offer = AppRunner.nextStarted(i -> i.getComponent() != null
                && MDUpsellActivity.class.getName().equals(i.getComponent().getClassName()));
        assertNotNull("the paid order opened no photo bundle offer", offer);
        FragmentActivity page = (FragmentActivity) AppRunner.start(offer);
        PhotoBundleFragment bundle = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhotoBundleFragment && f.isVisible()) {
                bundle = (PhotoBundleFragment) f;
            }
        }
        assertNotNull("the photo bundle is not shown", bundle);
        PCUView prints = (PCUView) AppRunner.find(bundle.getView(), v -> v instanceof PCUView);
        assertNotNull("the bundle's prints are not shown", prints);

        prints.getPhotoViewMap().get("photo_slot_0").getImageTouchView().performClick();
        Activity picker = AppRunner.next();
        assertTrue("the photo picker did not open: " + picker, picker instanceof SelectPhotoActivity);
        PickerSteps.pickFirstPhoto((SelectPhotoActivity) picker);
        AppRunner.settle();
        // the bundle's template follows the photo: a landscape photo turns it landscape
        assertEquals(PhotoSlotLayout.Orientation.Landscape, bundle.getOrientation());

        bundle.getView().findViewById(MyDealsResources.Ids.next_button).performClick();
        AppRunner.settle();
        MDCart.MDCartItem item = MDCart.getInstance().getItemsForType(UpsellProductType.PHOTOBUNDLE).get(0);
        assertEquals(1, item.getUpsellCount("photobundle_school"));
        for (String size : new String[]{"8x10", "5x7", "4x6", "2x3"}) {
            assertNotNull("no crop for the " + size + " print", item.getSizeEditMeta(size));
        }
    }
}
