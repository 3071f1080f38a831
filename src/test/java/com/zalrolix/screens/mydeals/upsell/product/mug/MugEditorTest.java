/*
 * Runs the mug deal from start to finish under Robolectric on a fixed 411x891dp xxhdpi screen. It
 * grants photo-read permission, puts one 300x400 photo in a fake media store, opens the mug_11oz
 * offer from the deal list and picks the photo design template. It then fills the mug's photo
 * through the picker and orders twice. The first add-to-cart tap has no caption, so the test goes
 * through Edit text to the caption editor; the second tap, with a caption, puts the mug into
 * MDCart. Two static helpers reach the design page's pager and search its view tree for a MugView.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.pelvobex.android.ink.AppRunner;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.FakeMediaStore;
import com.zalrolix.fplib.workflow.selectphoto.PickerSteps;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.DealsSteps;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItemCache;
import com.zalrolix.screens.mydeals.upsell.product.mug.page.MugFragment;
import com.zalrolix.screens.mydeals.upsell.product.mug.page.MugTextEditFragment;
import com.zalrolix.screens.mydeals.upsell.product.mug.view.MugView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** From the deal list, a mug is designed with a photo from the gallery and goes into the deals cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MugEditorTest {

    /**
     * Gives each run a new directory for the DCIM folder the photo is written under, and removes
     * it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aMugWithAPhotoGoesIntoTheDealsCart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both the older storage permission and the media-images permission of API 33 and later
        // are granted, so the photo can be read whichever one the SDK level checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        FakeMediaStore.install();
        FakeMediaStore.addPhoto(app.getContentResolver(), folder.newFolder("DCIM"), "Camera", 7, "dog.jpg", 300, 400, 1_700_000_000L);

        MyDealsListActivity list = DealsSteps.openDealList();
        MDUpsellTemplateActivity editor = (MDUpsellTemplateActivity) DealsSteps.openOffer(list, "mug_11oz");
        // the template carousel shows its templates, then the design page of the chosen template
        View template = AppRunner.find(editor.getWindow().getDecorView(), v -> v.getId() == R.id.mug_image);
        // A template that is attached but not laid out has zero width, and one off-screen has no
        // visible rect; either one fails here.
        assertTrue("no template is shown", template != null && template.getWidth() > 0 && template.getGlobalVisibleRect(new Rect()));
        assertTrue(AppRunner.texts(editor).toString(), AppRunner.click(editor, "Use a photo design"));
        MugFragment design = null;
        // If more than one MugFragment were visible, the last one in the manager's list would be
        // kept.
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof MugFragment && f.isVisible()) {
                design = (MugFragment) f;
            }
        }
        assertNotNull("the design page did not open", design);

        MugView mug = null;
        // The loop stops at the first shown pager child that holds a MugView; pages the pager
        // keeps off-screen fail isShown and are skipped.
        for (int i = 0; mug == null && i < pager(design).getChildCount(); i++) {
            View page = pager(design).getChildAt(i);
            if (page.isShown()) {
                mug = firstMug(page);
            }
        }
        assertNotNull("the mug is not shown", mug);
        // its page shows once the mug's art has loaded
        assertTrue("the mug is not shown", mug.isShown());
        // The tap on the photo area starts the picker, which AppRunner.next returns as the next
        // activity started.
        mug.getImageTouchView().performClick();
        Activity picker = AppRunner.next();
        assertTrue("the photo picker did not open: " + picker, picker instanceof SelectPhotoActivity);
        PickerSteps.pickFirstPhoto((SelectPhotoActivity) picker);
        // Settling lets the picked photo reach the mug before the order tap reads it.
        AppRunner.settle();

        // ordering with the text left empty asks first; the user chooses to write it
        design.getView().findViewById(R.id.add_to_cart_button).performClick();
        // Settling here lets the prompt appear before its Edit text choice is clicked.
        AppRunner.settle();
        assertTrue(AppRunner.click(editor, "Edit text"));
        AppRunner.settle();
        MugTextEditFragment text = null;
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof MugTextEditFragment && f.isVisible()) {
                text = (MugTextEditFragment) f;
            }
        }
        assertNotNull("the text editor did not open", text);
        ((EditText) text.getView().findViewById(R.id.caption_edit_text)).setText("Grandpa Joe");
        assertTrue(AppRunner.texts(editor).toString(), AppRunner.click(editor, "Done"));

        // With the caption set, this second tap adds to the cart and gets no prompt.
        design.getView().findViewById(R.id.add_to_cart_button).performClick();
        AppRunner.settle();
        // If nothing was added, get(0) throws and the test fails here.
        MDCart.MDCartItem item = MDCart.getInstance().getItemsForType(UpsellProductType.MUG).get(0);
        assertEquals(1, item.getUpsellCount("mug_11oz"));
        // the mug carries the text as typed: it fits the template's text slot
        MugCaption caption = MugItemCache.getInstance().getItem("mug_photo").getFirstCaption();
        assertTrue(caption.isLocalEdited());
        assertEquals("Grandpa Joe", caption.getText());
    }

    private static androidx.viewpager.widget.ViewPager pager(MugFragment design) {
        return design.getView().findViewById(R.id.view_pager);
    }

    /**
     * Searches depth first: v itself if it is a MugView, otherwise the first match among its
     * children in order, otherwise null.
     */
    private static MugView firstMug(View v) {
        if (v instanceof MugView) {
            return (MugView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                MugView m = firstMug(((android.view.ViewGroup) v).getChildAt(i));
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }
}
