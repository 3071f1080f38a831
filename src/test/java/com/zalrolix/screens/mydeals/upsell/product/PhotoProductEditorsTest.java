package com.zalrolix.screens.mydeals.upsell.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.pelvobex.android.ink.AppRunner;
import com.zalrolix.DealsFacade;
import com.zalrolix.fplib.workflow.selectphoto.FakeMediaStore;
import com.zalrolix.fplib.workflow.selectphoto.PickerSteps;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.DealsSteps;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.upload.MDUploadingProgressActivity;
import com.zalrolix.views.ImageTouchView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collection;

/**
 * Each editor that lays its product out on a design page, opened from the deal list, takes a
 * photo from the device gallery into its slot and puts it into the deals cart.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PhotoProductEditorsTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> editors() {
        return Arrays.asList(new Object[][]{{"poster_11x14", R.id.add_button},
                {"tshirt_m", R.id.add_button}, {"puzzle_252", R.id.btn_next}, {"phototiles_square", R.id.action_button},
                {"plate_8", R.id.addButton}, {"wallframe_8x10", R.id.add_button}, {"tote_std", R.id.add_button},
                {"ornament_round", R.id.add_to_cart_button}, {"grocery_bag", R.id.add_button},
                {"woodenheart_6", R.id.next_button}, {"easel_5x7", R.id.add_button}});
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final String sku;
    private final int addButton;

    public PhotoProductEditorsTest(String sku, int addButton) {
        this.sku = sku;
        this.addButton = addButton;
    }

    @After
    public void leaveTheDeals() {
        UpsellManager.getInstance().leaveUpsellMode();
    }

    @Test
    public void takesAGalleryPhotoIntoTheDealsCart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        FakeMediaStore.install();
        FakeMediaStore.addPhoto(app.getContentResolver(), folder.newFolder("DCIM"), "Camera", 7, "dog.jpg", 300, 400, 1_700_000_000L);

        FragmentActivity editor = (FragmentActivity) DealsSteps.openOffer(DealsSteps.openDealList(), sku);
        View design = ProductEditorsTest.visible(editor, MDBaseUpsellFragment.class).getView();
        View slot = photoSlot(design.findViewWithTag("select_size_image_container0"));
        assertNotNull("no photo slot", slot);
        assertTrue("the photo slot covers its product", ((ViewGroup.MarginLayoutParams) slot.getLayoutParams()).leftMargin > 0);
        // the product's art, where the page draws it in its design, shows whole
        ImageView art = design.findViewWithTag("select_size_image_container0").findViewById(R.id.mask_image);
        RectF drawn = new RectF(art.getDrawable() == null ? new Rect() : art.getDrawable().getBounds());
        art.getImageMatrix().mapRect(drawn);
        assertTrue("the product's art is cut: " + drawn, drawn.left > -1 && drawn.top > -1 && drawn.right < art.getWidth() + 1 && drawn.bottom < art.getHeight() + 1);
        // the product lies in the middle of its page, its photo slot as far from either edge
        Rect product = new Rect();
        slot.getGlobalVisibleRect(product);
        assertTrue("the product is not centred: " + product, Math.abs(product.left - (design.getWidth() - product.right)) < 30);
        slot.performClick();
        Activity picker = AppRunner.next();
        AppRunner.cover(editor);
        assertTrue("the photo picker did not open: " + picker, picker instanceof SelectPhotoActivity);
        PickerSteps.pickFirstPhoto((SelectPhotoActivity) picker);
        // the picker hands the photo on, then the editor shows again
        AppRunner.settle();
        AppRunner.uncover(editor);
        // the photo's slot shows whole, not cut by the page
        Rect shown = new Rect();
        assertTrue("the photo slot is cut: " + shown, slot.getGlobalVisibleRect(shown) && shown.height() == slot.getHeight() && shown.width() == slot.getWidth());
        // the low-resolution badge, where it shows (the photo is small for most of these prints), lies on the photo
        View badge = design.findViewById(R.id.low_resolution_button);
        Rect badgeShown = new Rect();
        assertTrue("the low-resolution badge lies off the photo: " + badgeShown, !badge.isShown() || badge.getGlobalVisibleRect(badgeShown) && shown.contains(badgeShown));
        // in its bottom-left corner, so that a tap on the photo reaches the photo
        assertTrue("the low-resolution badge covers the photo's middle: " + badgeShown, !badge.isShown() || badgeShown.right < shown.centerX() && badgeShown.top > shown.centerY());

        // the count, where the page has one, is tapped: its picker asks how many, and Cancel keeps one
        if (design.findViewById(R.id.count_text) != null || design.findViewById(R.id.countText) != null) {
            assertTrue(AppRunner.click(editor, "1"));
            assertTrue(AppRunner.texts(editor).toString(), AppRunner.click(editor, editor.getString(R.string.cancel)));
        }

        View add = design.findViewById(addButton);
        assertTrue("the add button stays off", add.isEnabled());
        add.performClick();
        AppRunner.settle();
        assertTrue(AppRunner.next() instanceof MDUploadingProgressActivity);
        JSONObject sizes = DealsFacade.getInstance().getCartJson().getJSONArray("items").getJSONObject(0).getJSONObject("sizes");
        assertEquals(1, sizes.getJSONObject(sku).getInt("count"));
    }

    /** The slot a photo goes in: the shown holder of the page's touch view. */
    static View photoSlot(View v) {
        if (v instanceof ImageTouchView && ((View) v.getParent()).isShown()) {
            return (View) v.getParent();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = photoSlot(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
