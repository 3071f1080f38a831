package com.zalrolix.screens.mydeals.upsell.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.android.ink.CardsScreensJobsTest;
import com.pelvobex.android.ink.CheckoutJobsTest;
import com.pelvobex.cardslib.screens.checkout.PostCheckoutView;
import com.pelvobex.cardslib.screens.contacts.fragments.ContactsFlowFragment;
import com.pelvobex.cardslib.screens.contacts.views.ContactsCTAView;
import com.zalrolix.DealsFacade;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.FakeMediaStore;
import com.zalrolix.fplib.workflow.selectphoto.PickerSteps;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.DealsSteps;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.McBlanketFragment;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.McBlanketItemFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalStore;
import com.zalrolix.screens.mydeals.upsell.product.journal.page.JournalFragment;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.page.MaskFragment;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.McMaskView;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalView;
import com.zalrolix.screens.mydeals.upsell.product.pillow.page.PillowFragment;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.page.PopSocketFragment;
import com.zalrolix.screens.mydeals.upsell.product.pillow.view.PillowView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.screens.upload.MDUploadingProgressActivity;
import com.zalrolix.views.pcuview.PCUView;

import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Each product family's editor, opened from its offer in the deal list, puts a design into the deals cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ProductEditorsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void leaveTheDeals() {
        backend.Server.approvePayments = false;
        UpsellManager.getInstance().leaveUpsellMode();
        // the mask editor's items (a static of the process) are kept for the next test otherwise
        MaskItemManager.getInstance().clearMaskItems();
    }

    @Before
    public void aPhotoInTheGallery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        FakeMediaStore.install();
        FakeMediaStore.addPhoto(app.getContentResolver(), folder.newFolder("DCIM"), "Camera", 7, "dog.jpg", 300, 400, 1_700_000_000L);
    }

    @Test
    public void aPillowWithAPhotoGoesIntoTheDealsCart() throws Exception {
        FragmentActivity editor = (FragmentActivity) DealsSteps.openOffer(DealsSteps.openDealList(), "pillow_16x16");
        // the template carousel shows its templates, then the design page of the template in view
        PillowView template = onPage(shown(editor).findViewById(MyDealsResources.ViewIds.recycler_view), PillowView.class);
        assertTrue("no template is shown", template.getGlobalVisibleRect(new Rect()) && template.getWidth() > 0);
        // and in the middle of the screen, as far from either edge
        int[] at = new int[2];
        template.getLocationInWindow(at);
        assertTrue("the template is not centred: x=" + at[0], Math.abs(at[0] - (template.getRootView().getWidth() - at[0] - template.getWidth())) < 30);
        assertTrue(AppRunner.texts(editor).toString(), AppRunner.click(editor, "Get started"));
        PillowFragment design = visible(editor, PillowFragment.class);
        // the add button says what it does; in the USA the front/back choices are hidden
        assertTrue(AppRunner.texts(editor).toString(), AppRunner.texts(editor).contains(editor.getString(R.string.add_to_cart))
                && !AppRunner.texts(editor).contains(editor.getString(R.string.switch_to_second_page)));
        PillowView pillow = onPage(design.getView().findViewById(MyDealsResources.Ids.viewPager), PillowView.class);
        assertNotNull("the pillow is not shown", pillow);
        pickPhoto(editor, pillow.getImageTouchView());
        assertTrue("the photo does not show on the pillow", pillow.getImageTouchView().isShown());
        // a tap on the count opens its picker, and Cancel keeps one
        assertTrue(AppRunner.click(editor, "1"));
        assertTrue(AppRunner.texts(editor).toString(), AppRunner.click(editor, editor.getString(R.string.cancel)));
        // adding it before a colour is chosen asks for one
        design.getView().findViewById(MyDealsResources.Ids.addToCartButton).performClick();
        AppRunner.settle();
        assertTrue(AppRunner.texts(editor).toString(), AppRunner.texts(editor).contains(editor.getString(R.string.colorRequiredTitle)) && AppRunner.click(editor, "OK"));
        // the colour: the navy swatch of the offer's second product
        ViewGroup swatches = design.getView().findViewById(MyDealsResources.Ids.swatchRowOne);
        for (int i = 0; i < swatches.getChildCount(); i++) {
            View swatch = ((ViewGroup) swatches.getChildAt(i)).getChildAt(0);
            if ("pillow_16x16_navy".equals(((MyDealsProductFactory.ProductSku) swatch.getTag()).getKey())) {
                swatch.performClick();
            }
        }
        AppRunner.settle();

        // asked on adding, the user edits the pillow's text first ("Cancel"), then adds it
        assertTrue("add to cart stays off", design.getView().findViewById(MyDealsResources.Ids.addToCartButton).isEnabled());
        design.getView().findViewById(MyDealsResources.Ids.addToCartButton).performClick();
        AppRunner.settle();
        assertTrue(AppRunner.click(editor, "Cancel"));
        typeAndSave(editor, "Hugs");
        design.getView().findViewById(MyDealsResources.Ids.addToCartButton).performClick();
        AppRunner.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        MDCart.MDCartItem item = MDCart.getInstance().getItemsForType(UpsellProductType.PILLOW).get(0);
        assertEquals(1, item.getUpsellCount("pillow_16x16_navy"));
        assertEquals("Hugs", orderedCaption("pillow_16x16_navy"));
    }

    @Test
    public void aJournalWithAPhotoGoesIntoTheDealsCart() throws Exception {
        FragmentActivity editor = (FragmentActivity) DealsSteps.openOffer(DealsSteps.openDealList(), "journal_a5");
        JournalView template = onPage(shown(editor).findViewById(MyDealsResources.Ids.pagerView), JournalView.class);
        assertTrue("no template is shown", template.getGlobalVisibleRect(new Rect()) && template.getWidth() > 0);
        shown(editor).findViewById(MyDealsResources.Ids.selectButton).performClick();
        AppRunner.settle();
        JournalFragment design = visible(editor, JournalFragment.class);
        JournalView journal = onPage(design.getView().findViewById(R.id.view_pager), JournalView.class);
        assertNotNull("the journal is not shown", journal);
        pickPhoto(editor, journal.getImageTouchView());
        assertTrue("the photo does not show on the journal", journal.getImageTouchView().isShown());
        assertTrue("no tab shows the journal's back", AppRunner.click(editor, editor.getString(R.string.journal_page_two)));
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) design.getView().findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(AppRunner.click(editor, editor.getString(R.string.journal_page_one)));

        // asked on going on, the user edits the cover's text first, then goes on
        assertTrue("continue stays off", design.getView().findViewById(R.id.continue_button).isEnabled());
        design.getView().findViewById(R.id.continue_button).performClick();
        AppRunner.settle();
        assertTrue(AppRunner.click(editor, "Edit text"));
        typeAndSave(editor, "Recipes");
        // the front tab's picture shows the new text
        assertTrue(AppRunner.texts(design.getView().findViewById(R.id.page_one_tab)).toString(),
                AppRunner.texts(design.getView().findViewById(R.id.page_one_tab)).contains("Recipes"));
        design.getView().findViewById(R.id.continue_button).performClick();
        AppRunner.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        MDCart.MDCartItem item = MDCart.getInstance().getItemsForType(UpsellProductType.JOURNAL).get(0);
        assertEquals(1, item.getUpsellCount("journal_a5"));
        assertEquals("Recipes", orderedCaption("journal_a5"));
    }

    @Test
    public void aPhoneGripWithAPhotoGoesIntoTheDealsCart() throws Exception {
        FragmentActivity editor = (FragmentActivity) DealsSteps.openOffer(DealsSteps.openDealList(), "popsocket");
        PopSocketFragment design = visible(editor, PopSocketFragment.class);
        PCUView grip = first(design.getView(), PCUView.class);
        assertNotNull("the phone grip is not shown", grip);
        pickPhoto(editor, grip.getPhotoViewMap().values().iterator().next().getImageTouchView());

        assertTrue(AppRunner.click(editor, editor.getString(R.string.add_to_cart)));
        MDCart.MDCartItem item = MDCart.getInstance().getItemsForType(UpsellProductType.POPSOCKET).get(0);
        assertEquals(1, item.getUpsellCount("popsocket"));
        noOtherOneGoesToTheUpload();
    }

    /** The "add another" offer's skip choice sends the design to the upload, with its preview. */
    private static void noOtherOneGoesToTheUpload() {
        Dialog offer = ShadowDialog.getLatestDialog();
        View skip = AppRunner.find(offer.getWindow().getDecorView(), v -> v instanceof TextView
                && offer.getContext().getString(R.string.skip_label).equals(((TextView) v).getText().toString()));
        skip.performClick();
        AppRunner.settle();
        assertTrue(AppRunner.next() instanceof MDUploadingProgressActivity);
    }

    @Test
    public void aBlanketWithAPhotoGoesIntoTheDealsCart() throws Exception {
        FragmentActivity editor = (FragmentActivity) DealsSteps.openOffer(DealsSteps.openDealList(), "blanket_50x60");
        PCUView template = onPage(shown(editor).findViewById(MyDealsResources.ViewIds.page_recycler_view), PCUView.class);
        assertTrue("no template is shown", template.getGlobalVisibleRect(new Rect()) && template.getWidth() > 0);
        assertTrue(AppRunner.texts(editor).toString(), AppRunner.click(editor, "Get started"));
        // the photo page: the blanket's canvas, sized to the page
        McBlanketItemFragment photoPage = visible(editor, McBlanketItemFragment.class);
        PCUView blanket = first(photoPage.getView(), PCUView.class);
        assertNotNull("the blanket is not shown", blanket);
        pickPhoto(editor, blanket.getPhotoViewMap().values().iterator().next().getImageTouchView());

        photoPage.getView().findViewById(MyDealsResources.ViewIds.btn_confirm).performClick();
        AppRunner.settle();
        // the design page's one title
        List<String> texts = AppRunner.texts(editor);
        assertTrue(texts.toString(), texts.contains("Blanket design") && !texts.contains("Blanket"));
        visible(editor, McBlanketFragment.class).getView().findViewById(MyDealsResources.ViewIds.continue_button).performClick();
        AppRunner.settle();
        MDCart.MDCartItem item = MDCart.getInstance().getItemsForType(UpsellProductType.BLANKET).get(0);
        assertTrue(item.getUpsellCount("blanket_50x60") > 0);
        // the order the back end is sent holds one blanket line, with its photo
        JSONObject cart = DealsFacade.getInstance().getCartJson();
        assertEquals(cart.toString(), 1, cart.getJSONArray("items").length());
        assertEquals(1, cart.getJSONArray("items").getJSONObject(0).getJSONObject("sizes").getJSONObject("blanket_50x60").getJSONArray("photos").length());
    }

    @Test
    public void aMaskFromThePaidOrdersDealsIsOrderedAtItsPrice() throws Exception {
        backend.Server.approvePayments = true;
        Activity checkout = maskAtTheCheckout(DealsSteps.dealListAfterAPaidOrder("ann.mask@example.com"), true);
        assertTrue(AppRunner.texts(checkout).toString(), AppRunner.click(checkout, "Ada Lovelace"));
        List<String> summary = AppRunner.texts(checkout);
        // the card's glossy finish is no choice here
        assertFalse(summary.toString(), summary.contains(checkout.getString(R.string.glossyTitle)));
        // nor a gift card: none was chosen
        assertFalse(summary.toString(), summary.stream().anyMatch(text -> text.startsWith("Gift Card")));
        // paid by card, as the card before it: two masks, "Add another" gave the second its own photo
        CheckoutJobsTest.payAtCheckout(checkout);
        Map<?, ?> order = (Map<?, ?>) DealsSteps.dealOrders().get(0);
        assertEquals(2 * 7.99 + 4.99, (Double) ((Map<?, ?>) order.get("mydeals")).get("total"), 0.001);
        // the text typed on the first mask is in its order
        assertTrue(order.toString(), ((List<?>) order.get("items")).stream().anyMatch(item ->
                "Stay safe".equals(((Map<?, ?>) ((Map<?, ?>) ((Map<?, ?>) item).get("sizes")).get("mask_std")).get("caption"))));
    }

    /**
     * A recipient added on the deals checkout with a company in place of the street (the
     * app's form takes it, Address.getMissingFields) gives the deals cart no shipping street
     * (MDCart keeps only an address with one): the server's message shows once and no order is made.
     * After "OK" the recipients stay, with the deals cart, and the user goes on to an order; "Edit"
     * to that recipient over a full address is refused as well, so the order ships where the summary says.
     */
    @Test
    public void aRecipientWithoutAStreetIsRefusedAtTheDealsCheckout() throws Exception {
        backend.Server.approvePayments = true;
        int orders = DealsSteps.dealOrders().size();
        Activity checkout = maskAtTheCheckout(DealsSteps.dealListOverAPaidOrder("ann.nostreet@example.com"), false);
        AppRunner.find(checkout.getWindow().getDecorView(), v -> v.getId() == R.id.add_contact_fab).performClick();
        AppRunner.settle();
        ((TextView) AppRunner.find(checkout.getWindow().getDecorView(), v -> v.getId() == R.id.company)).setText("US Navy");
        CardsScreensJobsTest.saveContactForm(checkout, "Grace Hopper", "", "Chicago", "IL", "60611");
        List<List<String>> shown = ShadowDialog.getShownDialogs().stream().map(d -> AppRunner.texts(d.getWindow().getDecorView())).collect(Collectors.toList());
        assertEquals(shown + " " + AppRunner.texts(checkout) + MDCart.getInstance().getShippingAddressJson(), 1, shown.stream().filter(List.of("Alert", "Please enter a shipping address.", "OK")::equals).count());
        assertEquals(orders, DealsSteps.dealOrders().size());
        // after "OK" the recipients show again, from which the user goes on to an order
        assertTrue(AppRunner.click(checkout, "OK"));
        assertTrue(AppRunner.texts(checkout).toString(), AppRunner.click(checkout, "Ada Lovelace"));
        // "Edit" to that recipient is refused too: the summary keeps Ada, where the order goes
        assertTrue(AppRunner.click(checkout, checkout.getString(R.string.recipientsEditLabel)));
        assertTrue(AppRunner.texts(checkout).toString(), AppRunner.click(checkout, "Grace Hopper"));
        assertEquals(List.of("Alert", "Please enter a shipping address.", "OK"), AppRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertTrue(AppRunner.click(checkout, "OK"));
        assertTrue(AppRunner.texts(checkout).toString(), AppRunner.texts(checkout).contains("Ada Lovelace") && !AppRunner.texts(checkout).contains("Grace Hopper"));
        CheckoutJobsTest.payAtCheckout(checkout);
        assertEquals(orders + 1, DealsSteps.dealOrders().size());
        assertEquals("12 Main St", ((Map<?, ?>) ((Map<?, ?>) DealsSteps.dealOrders().get(orders)).get("shipping_address")).get("address1"));
    }

    /** The mask from the deal list given, with a photo, to the recipients of the app's checkout. */
    private Activity maskAtTheCheckout(MyDealsListActivity list, boolean another) throws Exception {
        FakeMediaStore.addPhoto(RuntimeEnvironment.getApplication().getContentResolver(), new File(folder.getRoot(), "DCIM"), "Camera", 7, "cat.jpg", 400, 300, 1_700_000_100L);
        FragmentActivity editor = (FragmentActivity) DealsSteps.openOffer(list, "mask_std");
        for (int i = 0; i <= (another ? 1 : 0); i++) {
            if (i > 0) {
                Dialog offer = ShadowDialog.getLatestDialog();
                AppRunner.find(offer.getWindow().getDecorView(), v -> v instanceof TextView
                        && editor.getString(R.string.add_another_button).equals(((TextView) v).getText().toString())).performClick();
                AppRunner.settle();
            }
            assertTrue(AppRunner.texts(editor).toString(), AppRunner.click(editor, editor.getString(R.string.deeplink_button_text)));
            MaskFragment design = visible(editor, MaskFragment.class);
            McMaskView mask = first(design.getView(), McMaskView.class);
            assertNotNull("the mask is not shown", mask);
            // each mask its own gallery photo
            first(mask, ImageTouchView.class).performClick();
            PickerSteps.pickPhoto(((SelectPhotoActivity) AppRunner.next()).getSupportFragmentManager(), i);
            AppRunner.settle();
            // the photo shows on the mask, not the slot's placeholder
            ImageView photo = first(mask, ImageTouchView.class);
            assertTrue(photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() >= 300);
            // and lies inside the mask's art
            ImageView art = mask.findViewById(MyDealsResources.ViewIds.mask_secondary_image);
            RectF drawn = new RectF(art.getDrawable().getBounds());
            art.getImageMatrix().mapRect(drawn);
            int[] at = new int[2];
            int[] slot = new int[2];
            art.getLocationInWindow(at);
            View holder = (View) photo.getParent();
            holder.getLocationInWindow(slot);
            drawn.offset(at[0], at[1]);
            assertTrue(drawn + " " + holder, drawn.contains(slot[0], slot[1], slot[0] + holder.getWidth(), slot[1] + holder.getHeight()));
            // the art lies in the middle of the screen
            assertTrue("the mask is not centred: " + drawn, Math.abs(drawn.left - (art.getRootView().getWidth() - drawn.right)) < 30);
            // the first mask gets the user's text on its text page
            if (i == 0) {
                assertTrue(AppRunner.click(editor, editor.getString(R.string.add_text)));
                typeAndSave(editor, "Stay safe");
            }

            assertTrue(AppRunner.click(editor, editor.getString(R.string.action_next)));
            assertEquals(i + 1, MDCart.getInstance().getItemsForType(UpsellProductType.MASK).size());
            assertEquals(1, MDCart.getInstance().getItemsForType(UpsellProductType.MASK).get(i).getUpsellCount("mask_std"));
        }
        noOtherOneGoesToTheUpload();
        // the deals cart goes to the app's checkout: the order's recipient first
        return AppRunner.follow(editor);
    }

    /**
     * After a paid order ("No thanks" on its offer), a canvas from the deal list takes the user's
     * gallery photo and is ordered and charged at the stand-in at its price, with that photo.
     */
    @Test
    public void aCanvasFromThePaidOrdersDealsIsOrderedWithTheGalleryPhoto() throws Exception {
        backend.Server.approvePayments = true;
        FragmentActivity editor = (FragmentActivity) DealsSteps.openOffer(DealsSteps.dealListAfterAPaidOrder("ann.canvas@example.com"), "canvas_8x10");
        View design = visible(editor, MDBaseUpsellFragment.class).getView();
        pickPhoto(editor, PhotoProductEditorsTest.photoSlot(design));

        design.findViewById(R.id.add_action).performClick();
        AppRunner.settle();
        // the cart holds the gallery photo, uploaded, and the design's picture (the page's product with the photo)
        MDCart.MDCartItem canvas = MDCart.getInstance().getItemsForType(UpsellProductType.CANVAS_SHIP).get(0);
        assertTrue(canvas.getPreview(), canvas.getPreview().endsWith("DCIM/dog.jpg") && canvas.getUpsellCount("canvas_8x10") == 1);
        assertFalse(DealsFacade.getInstance().getCartJson().getJSONArray("items").getJSONObject(0).optString("guid").isEmpty());
        assertNotNull(MDCart.getInstance().getPreviewBitmap());
        Activity checkout = AppRunner.follow(editor);
        assertTrue(AppRunner.texts(checkout).toString(), AppRunner.click(checkout, "Ada Lovelace"));
        // the summary's line for the canvas, at its price, under the design's picture
        List<String> summary = AppRunner.texts(checkout);
        assertEquals(summary.toString(), "$29.99", summary.get(summary.indexOf("1 Photo Canvas") + 1));
        assertNotNull(AppRunner.find(checkout.getWindow().getDecorView(), v -> v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap() == MDCart.getInstance().getPreviewBitmap()));
        CheckoutJobsTest.payAtCheckout(checkout);
        Map<?, ?> order = (Map<?, ?>) ((Map<?, ?>) DealsSteps.dealOrders().get(0)).get("mydeals");
        assertEquals(29.99, (Double) order.get("subtotal"), 0.001);
    }

    /** Once a canvas is added, its link removes it, again after it was removed and added anew. */
    @Test
    public void theCanvasLinkRemovesTheCanvasEachTimeItIsAdded() throws Exception {
        backend.Server.approvePayments = true;
        FragmentActivity editor = (FragmentActivity) DealsSteps.openOffer(DealsSteps.dealListAfterAPaidOrder("ann.canvas2@example.com"), "canvas_8x10");
        View design = visible(editor, MDBaseUpsellFragment.class).getView();
        pickPhoto(editor, PhotoProductEditorsTest.photoSlot(design));
        for (int i = 0; i < 2; i++) {
            design.findViewById(R.id.add_action).performClick();
            AppRunner.settle();
            MDCart.MDCartItem canvas = MDCart.getInstance().getItemsForType(UpsellProductType.CANVAS_SHIP).get(0);
            assertEquals(1, canvas.getUpsellCount("canvas_8x10"));
            design.findViewById(R.id.link_text).performClick();
            AppRunner.settle();
            assertEquals(0, canvas.getUpsellCount("canvas_8x10"));
            assertFalse(editor.isFinishing());
        }
    }

    /** Once a framed photo is added, its link clears it, again after it was cleared and added anew. */
    @Test
    public void theFramedPhotoLinkClearsTheFrameEachTimeItIsAdded() throws Exception {
        FragmentActivity editor = (FragmentActivity) DealsSteps.openOffer(DealsSteps.openDealList(), "wallframe_8x10");
        View design = visible(editor, MDBaseUpsellFragment.class).getView();
        pickPhoto(editor, PhotoProductEditorsTest.photoSlot(design.findViewWithTag("select_size_image_container0")));
        for (int i = 0; i < 2; i++) {
            design.findViewById(R.id.add_button).performClick();
            AppRunner.settle();
            MDCart.MDCartItem frame = MDCart.getInstance().getItemsForType(UpsellProductType.WALLFRAME).get(0);
            assertEquals(1, frame.getUpsellCount("wallframe_8x10"));
            design.findViewById(R.id.done_text).performClick();
            AppRunner.settle();
            assertEquals(0, frame.getUpsellCount("wallframe_8x10"));
            assertFalse(editor.isFinishing());
        }
    }

    /**
     * Two journals, chosen on the editor's own count wheel, are charged at the quantity-2
     * tier; on the deals checkout the user changes the recipient ("Edit") by typing a new address,
     * pays by card, and the stand-in holds the order at that price.
     */
    @Test
    public void twoJournalsFromThePaidOrdersDealsAreOrderedAtTheTierPrice() throws Exception {
        backend.Server.approvePayments = true;
        FragmentActivity editor = (FragmentActivity) DealsSteps.openOffer(DealsSteps.dealListOverAPaidOrder("ann.journals@example.com"), "journal_a5");
        shown(editor).findViewById(MyDealsResources.Ids.selectButton).performClick();
        AppRunner.settle();
        JournalFragment design = visible(editor, JournalFragment.class);
        pickPhoto(editor, onPage(design.getView().findViewById(R.id.view_pager), JournalView.class).getImageTouchView());
        // the count: the wheel is dragged up by one number, to 2
        design.getView().findViewById(R.id.count_container).performClick();
        AppRunner.settle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker wheel = (NumberPicker) AppRunner.find(picker.getWindow().getDecorView(), v -> v instanceof NumberPicker);
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, row = wheel.getHeight() / 3f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - 20 - row * i / 10, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - 20 - row, 0));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        design.getView().findViewById(R.id.continue_button).performClick();
        AppRunner.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        assertEquals(2, MDCart.getInstance().getItemsForType(UpsellProductType.JOURNAL).get(0).getUpsellCount("journal_a5"));

        Activity checkout = AppRunner.follow(editor);
        assertTrue(AppRunner.texts(checkout).toString(), AppRunner.click(checkout, "Ada Lovelace"));
        assertTrue(AppRunner.texts(checkout).toString(), AppRunner.texts(checkout).contains("$25.98"));
        // the recipient's "Edit" opens the recipients, where the user adds a new one
        assertTrue(AppRunner.click(checkout, checkout.getString(R.string.recipientsEditLabel)));
        visible((FragmentActivity) checkout, ContactsFlowFragment.class).getView().findViewById(R.id.add_contact_fab).performClick();
        AppRunner.settle();
        CardsScreensJobsTest.saveContactForm(checkout, "Grace Hopper", "1 Navy Pier", "Chicago", "IL", "60611");
        assertTrue(AppRunner.texts(checkout).toString(), AppRunner.texts(checkout).contains("Grace Hopper"));
        CheckoutJobsTest.payAtCheckout(checkout);
        Map<?, ?> order = (Map<?, ?>) ((Map<?, ?>) DealsSteps.dealOrders().get(0)).get("mydeals");
        assertEquals(25.98, (Double) order.get("subtotal"), 0.001);
        assertEquals(30.97, (Double) order.get("total"), 0.001);
        // the editor's store keeps this journal (a static of the process) for the next test otherwise
        JournalStore.getInstance().clearAll();
    }

    @Test
    public void aDynamicProductWithAPhotoGoesIntoTheDealsCart() throws Exception {
        FragmentActivity editor = (FragmentActivity) DealsSteps.openOffer(DealsSteps.openDealList(), "dynamic_coaster");
        // one template and no template page: the designer opens at once
        DynamicFragment design = visible(editor, DynamicFragment.class);
        PCUView coaster = first(design.getView(), PCUView.class);
        assertNotNull("the coaster is not shown", coaster);
        pickPhoto(editor, coaster.getPhotoViewMap().values().iterator().next().getImageTouchView());
        // the count shows below the coaster, a tap on it opens its picker, and Cancel keeps one
        assertTrue("the count is not shown", design.getView().findViewById(R.id.qty_count).getGlobalVisibleRect(new Rect()));
        assertTrue(AppRunner.click(editor, "1 coaster"));
        assertTrue(AppRunner.texts(editor).toString(), AppRunner.click(editor, editor.getString(R.string.cancel)));

        design.getView().findViewById(MyDealsResources.Ids.action_button).performClick();
        AppRunner.settle();
        MDCart.MDCartItem item = MDCart.getInstance().getItemsForType(UpsellProductType.DYNAMIC).get(0);
        assertEquals(1, item.getUpsellCount("dynamic_coaster"));
    }

    /**
     * The magnet set: a gallery photo in each of its three slots (the plus on each), "Add to order",
     * and the stand-in holds the order at the price of three magnets.
     */
    @Test
    public void threeMagnetsFromThePaidOrdersDealsAreOrderedAtTheTierPrice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dcim = new File(folder.getRoot(), "DCIM");
        FakeMediaStore.addPhoto(app.getContentResolver(), dcim, "Camera", 7, "cat.jpg", 400, 300, 1_700_000_100L);
        FakeMediaStore.addPhoto(app.getContentResolver(), dcim, "Camera", 7, "owl.jpg", 300, 300, 1_700_000_200L);
        // the photos' storage is there, so the upload of the third waits only for a free slot
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        backend.Server.approvePayments = true;
        FragmentActivity editor = (FragmentActivity) DealsSteps.openOffer(DealsSteps.dealListAfterAPaidOrder("ann.magnets@example.com"), "magnet_3x3");
        ViewGroup slots = (ViewGroup) AppRunner.find(shown(editor), v -> v.getId() == R.id.magnets_slot_holder && ((ViewGroup) v).getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            AppRunner.find(slots.getChildAt(i), v -> v.getClass() == ImageView.class && v.isShown()).performClick();
            Activity picker = AppRunner.next();
            assertTrue("the photo picker did not open: " + picker, picker instanceof SelectPhotoActivity);
            AppRunner.cover(editor);
            PickerSteps.pickPhoto(((SelectPhotoActivity) picker).getSupportFragmentManager(), i);
            AppRunner.settle();
            AppRunner.uncover(editor);
        }
        // each photo shows on its magnet
        for (int i = 0; i < 3; i++) {
            ImageTouchView photo = (ImageTouchView) AppRunner.find(slots.getChildAt(i), v -> v instanceof ImageTouchView);
            assertTrue("magnet " + i, photo.getDrawable() != null && photo.getGlobalVisibleRect(new Rect()));
            // inside its frame, the frame's art showing all round it (both turn alike about the slot's centre)
            ImageView frame = slots.getChildAt(i).findViewById(R.id.magnet_image);
            RectF art = new RectF(frame.getDrawable().getBounds());
            frame.getImageMatrix().mapRect(art);
            art.offset(frame.getLeft(), frame.getTop());
            assertTrue("magnet " + i + ": the photo " + photo + " is not inside its frame " + art, art.left < photo.getLeft() && art.top < photo.getTop()
                    && art.right > photo.getRight() && art.bottom > photo.getBottom());
        }
        assertTrue(AppRunner.click(editor, "Add to order"));

        // the photos uploaded, the deals cart goes to the app's checkout
        Activity checkout = AppRunner.follow(editor);
        assertTrue(AppRunner.texts(checkout).toString(), AppRunner.click(checkout, "Ada Lovelace"));
        assertTrue(AppRunner.texts(checkout).toString(), AppRunner.texts(checkout).contains("$16.96"));
        CheckoutJobsTest.payAtCheckout(checkout);
        Map<?, ?> order = (Map<?, ?>) ((Map<?, ?>) DealsSteps.dealOrders().get(0)).get("mydeals");
        assertEquals(3 * 3.99, (Double) order.get("subtotal"), 0.001);
    }

    /**
     * The gift box, offered in the deals of a paid card, goes with the card into the deals cart at its price;
     * Back on its checkout goes back to the box.
     * After its order the home shows the order's receipt, and a next card is charged alone.
     */
    @Test
    public void theGiftBoxOpensFromTheDealList() throws Exception {
        backend.Server.approvePayments = true;
        FragmentActivity editor = (FragmentActivity) DealsSteps.openOffer(DealsSteps.dealListOverAPaidOrder("ann.giftbox@example.com"), "giftbox_std");
        assertTrue(visible(editor, GiftBoxFragment.class).getView().findViewById(R.id.welcome_button).isShown());
        assertTrue(AppRunner.texts(editor).toString(), AppRunner.texts(editor).contains("No thanks"));
        assertTrue(AppRunner.click(editor, "Add to order"));

        // the deals cart goes to the app's checkout: the order's recipient, then the order
        Activity checkout = AppRunner.follow(editor);
        assertTrue(AppRunner.texts(checkout).toString(), AppRunner.click(checkout, "Ada Lovelace"));
        assertTrue(AppRunner.texts(checkout).toString(), AppRunner.texts(checkout).contains("$24.99"));
        // Back on the summary leaves it for the gift box, as its up arrow does; the user adds the box again
        checkout.onBackPressed();
        assertTrue(checkout.isFinishing());
        AppRunner.cover(checkout);
        assertTrue(AppRunner.texts(editor).toString(), AppRunner.click(editor, "Add to order"));
        checkout = AppRunner.follow(editor);
        assertTrue(AppRunner.texts(checkout).toString(), AppRunner.click(checkout, "Ada Lovelace"));
        assertTrue(AppRunner.texts(checkout).toString(), AppRunner.texts(checkout).contains("$24.99"));
        CheckoutJobsTest.payAtCheckout(checkout);
        Map<?, ?> order = (Map<?, ?>) ((Map<?, ?>) DealsSteps.dealOrders().get(0)).get("mydeals");
        assertEquals(24.99, (Double) order.get("subtotal"), 0.001);
        // the checkout closes (the system stops it) and home opens again with the order's receipt
        assertTrue(checkout.isFinishing());
        AppRunner.cover(checkout);
        Activity home = AppRunner.next();
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains(home.getString(R.string.post_checkout_email_message, "ann.giftbox@example.com")));
        // the receipt hides home under it, and nothing on it is drawn over its words
        ViewGroup receipt = (ViewGroup) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof PostCheckoutView);
        assertNotNull("home shows through the receipt", receipt.getChildAt(0).getBackground());
        String sent = home.getString(R.string.post_checkout_email_message, "ann.giftbox@example.com");
        View words = AppRunner.find(receipt, v -> v instanceof TextView && sent.equals(((TextView) v).getText().toString()));
        Rect at = new Rect();
        words.getGlobalVisibleRect(at);
        boolean[] after = {false};
        View over = AppRunner.find(receipt, v -> {
            Rect r = new Rect();
            after[0] |= v == words;
            return after[0] && v != words && !(v instanceof ViewGroup) && v.getAlpha() > 0 && v.getGlobalVisibleRect(r) && Rect.intersects(at, r);
        });
        assertNull(over + " is drawn over the receipt's words", over);
        assertTrue(AppRunner.click(home, home.getString(R.string.done)));
        // the next card, to the same recipient: its checkout holds that card alone
        CheckoutJobsTest.card(home, "Premium");
        assertTrue(AppRunner.texts(home).toString(), AppRunner.click(home, "Ada Lovelace"));
        AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof ContactsCTAView).performClick();
        AppRunner.settle();
        home.findViewById(R.id.fragment_gift_pcu_tv_gift_left_btn).performClick();
        AppRunner.settle();
        List<String> summary = AppRunner.texts(home);
        assertEquals(summary.toString(), "$3.49", summary.get(summary.indexOf("Total") + 1));
    }

    /** In the product's text editor the user types the text and taps Done. */
    private static void typeAndSave(FragmentActivity editor, String text) {
        ((EditText) AppRunner.find(editor.getWindow().getDecorView(), v -> v instanceof EditText)).setText(text);
        assertTrue(AppRunner.texts(editor).toString(), AppRunner.click(editor, "Done"));
    }

    /** The text the order sent to the back end gives the product. */
    private static String orderedCaption(String sku) throws Exception {
        return DealsFacade.getInstance().getCartJson().getJSONArray("items").getJSONObject(0).getJSONObject("sizes").getJSONObject(sku).getString("caption");
    }

    private static void pickPhoto(Activity editor, View photo) {
        photo.performClick();
        Activity picker = AppRunner.next();
        assertTrue("the photo picker did not open: " + picker, picker instanceof SelectPhotoActivity);
        AppRunner.cover(editor);
        PickerSteps.pickFirstPhoto((SelectPhotoActivity) picker);
        AppRunner.settle();
        AppRunner.uncover(editor);
    }

    /** The view of the page fragment the user sees. */
    private static View shown(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no page is shown");
    }

    static <T extends Fragment> T visible(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown: " + activity.getSupportFragmentManager().getFragments());
    }

    /** The product on the page of the design pager in view (its frame shows once the page's placeholder has loaded). */
    private static <T extends View> T onPage(ViewGroup pager, Class<T> type) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            T found = pager.getChildAt(i).getVisibility() == View.VISIBLE ? first(pager.getChildAt(i), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
