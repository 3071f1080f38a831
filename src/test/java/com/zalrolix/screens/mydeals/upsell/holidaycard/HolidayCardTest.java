package com.zalrolix.screens.mydeals.upsell.holidaycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.data.CountryLocale;
import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.android.ink.CheckoutJobsTest;
import com.zalrolix.fplib.workflow.selectphoto.FakeMediaStore;
import com.zalrolix.fplib.workflow.selectphoto.PickerSteps;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.DealsSteps;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.editor.MDHoliayCardEditorActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.editor.MDHolidayCardTextEditActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.finallize.MDHolidayCardCartFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.HolidayCardStore;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.RecipientAddress;
import com.zalrolix.screens.mydeals.upsell.holidaycard.upload.UploadQueue;
import com.zalrolix.screens.mydeals.upsell.holidaycard.upload.UploadScheduler;
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenImageActivity;
import com.zalrolix.views.ImageTouchView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Holiday cards from the deal list: design, personalize with a photo, preview, text edit and upload. */
@RunWith(RobolectricTestRunner.class)
public class HolidayCardTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theWelcomePageLeadsToTheHolidayCardDesigns() throws Exception {
        assertNotNull("the chosen design did not open for personalizing", personalize());
    }

    @Test
    public void aCardWithAPhotoIsPreviewedAndItsTextWritten() throws Exception {
        MDPersonalizeFragment personalize = personalizeWithPhoto();

        personalize.getView().findViewById(R.id.layout_preview).performClick();
        Activity preview = AppRunner.next();
        assertTrue("the preview did not open: " + preview, preview instanceof MDHolidayCardPreviewActivity);
        assertNotNull("the preview shows no card", AppRunner.find(preview.getWindow().getDecorView(), v -> v instanceof CardView));
        preview.findViewById(R.id.close_button).performClick();
        assertTrue(preview.isFinishing());

        MDHolidayCardTextEditActivity editor = openTextEditor(personalize);
        ((EditText) editor.findViewById(R.id.textInput)).setText("Peace and joy, Lena and Jonas");
        editor.findViewById(R.id.doneButton).performClick();
        AppRunner.settle();
        assertTrue("the editor stayed open", editor.isFinishing());
        assertEquals(2, shadowOf(editor).getResultCode());
        shadowOf(personalize.getActivity()).receiveResult(editor.getIntent(), 2, null);
        AppRunner.settle();
        MDHolidayCardCart.CardItem item = MDHolidayCardCart.getInstance().findCardItem(personalize.getTemplateId());
        assertEquals("Peace and joy, Lena and Jonas", MDHolidayCardCart.formatText(item.getText()));
        // the back end's rendering of the one line of text, not a stand-in square
        assertTrue("the back end's rendering of the text is not on the card: " + item.getBitmap(),
                item.getBitmap() != null && item.getBitmap().getWidth() > 2 * item.getBitmap().getHeight());

        // with a photo and a text, a tap on the card's photo opens the photo editor over the card
        CardView card = (CardView) AppRunner.find(personalize.getView(), v -> v instanceof CardView);
        View caption = card.getCaptionView();
        assertTrue("the text is cut: " + caption.getLeft() + " to " + caption.getRight() + " on a card " + card.getWidth() + " px wide",
                caption.getWidth() > 0 && caption.getLeft() >= 0 && caption.getRight() <= card.getWidth());
        AppRunner.find(card, v -> v != card && v.hasOnClickListeners() && !(v instanceof ViewGroup)).performClick();
        Activity photoEditor = AppRunner.next();
        assertTrue("the photo editor did not open: " + photoEditor, photoEditor instanceof MDHoliayCardEditorActivity);
        View edited = AppRunner.find(photoEditor.getWindow().getDecorView(), v -> v instanceof CardView);
        assertTrue("the photo editor shows no card", edited != null && edited.getWidth() > 0 && ((CardView) edited).hasPhoto());
        photoEditor.findViewById(R.id.doneButton).performClick();
        AppRunner.settle();
        assertTrue("the photo editor stayed open", photoEditor.isFinishing());
        shadowOf(personalize.getActivity()).receiveResult(photoEditor.getIntent(), shadowOf(photoEditor).getResultCode(), shadowOf(photoEditor).getResultIntent());
        AppRunner.settle();
        // the photo stays where the editor left it, filling its slot
        ImageView photo = (ImageView) AppRunner.find(card, v -> v instanceof ImageTouchView);
        RectF drawn = new RectF(photo.getDrawable().getBounds());
        photo.getImageMatrix().mapRect(drawn);
        assertTrue("the photo left its slot: " + drawn, drawn.contains(0, 0, photo.getWidth(), photo.getHeight()));
    }

    @Test
    public void theOrderedCardsPhotoWaitsForTheStorageAndIsUploadedOnceItIsThere() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MDPersonalizeFragment personalize = personalizeWithPhoto();
        // the quantities open, with the first one chosen
        personalize.getView().findViewById(R.id.price_panel).performClick();
        AppRunner.settle();
        personalize.getView().findViewById(R.id.action_button).performClick();
        AppRunner.settle();
        // the design's own text is kept
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the upload screen did not open", started);
        assertEquals(MDHolidayCardUploadActivity.class.getName(), started.getComponent().getClassName());
        Activity upload = Robolectric.buildActivity(MDHolidayCardUploadActivity.class, started).setup().get();
        waitUntil(() -> AppRunner.texts(upload).contains("Waiting for upload"));
        assertTrue(AppRunner.texts(upload).toString(), AppRunner.texts(upload).containsAll(List.of("Waiting for upload", "Storage unavailable")));
        MDHolidayCardCart.PhotoItem photo = MDHolidayCardCart.getInstance().findCardItem(personalize.getTemplateId()).getPhotoItem();
        assertFalse(photo.uploadCompleted);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        upload.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        waitUntil(upload::isFinishing);
        assertTrue("the photo did not reach the back end", photo.uploadCompleted);
        assertFalse(photo.uploadTime.isEmpty());
        assertTrue("the upload screen stayed open", upload.isFinishing());
    }

    /**
     * After a paid order, the second design's card (priced apart from the first) goes to its cart once its photo
     * is uploaded; its Checkout hands the card to the app's checkout, where a recipient is tapped, and the order
     * reaches the stand-in at the price shown, shipped to the recipient's first and last name; back in the cart,
     * the recipient's address prices the shipping choices and the total, and the chosen one is charged.
     */
    @Test
    public void theUploadedCardIsOrderedThroughItsCartAtItsPrice() throws Exception {
        backend.Server.approvePayments = true;
        try {
            // the photo uploads once the storage is there, while the upload screen shows
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
            MDPersonalizeFragment personalize = personalizeWithPhoto(DealsSteps.dealListAfterAPaidOrder("ann.cards@example.com"), true);
            MDHolidayCardActivity cards = (MDHolidayCardActivity) personalize.getActivity();
            chooseFirstQuantity(personalize);
            // the bold line is the price charged, the regular price struck through above it
            String price = ((TextView) personalize.getView().findViewById(R.id.savings_text)).getText().toString();
            assertTrue(price, price.startsWith("Your price "));
            price = price.substring("Your price ".length());
            personalize.getView().findViewById(R.id.action_button).performClick();
            AppRunner.settle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppRunner.settle();
            Intent started = AppRunner.nextStarted(i -> MDHolidayCardUploadActivity.class.getName().equals(i.getComponent().getClassName()));
            assertNotNull("the upload screen did not open", started);
            Activity upload = AppRunner.start(started);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            upload.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
            waitUntil(upload::isFinishing);
            assertTrue("the photo was not uploaded", upload.isFinishing());
            shadowOf(cards).receiveResult(started, shadowOf(upload).getResultCode(), null);
            AppRunner.settle();

            Fragment cart = cards.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertTrue("the cart did not open: " + cart, cart instanceof MDHolidayCardCartFragment);
            assertTrue(AppRunner.texts(cards).toString(), AppRunner.texts(cards).contains("Holiday Card x1  " + price));
            assertTrue(AppRunner.click(cards, "Checkout"));
            Activity checkout = AppRunner.follow(cards);
            assertTrue(AppRunner.texts(checkout).toString(), AppRunner.click(checkout, "Ada Lovelace"));
            // up to the card's cart: the saved address prices the shipping choices and the total, standard's estimate
            // shown as chosen; overnight is chosen
            AppRunner.cover(cards);
            shadowOf(checkout).clickMenuItem(android.R.id.home);
            AppRunner.uncover(cards);
            assertTrue(AppRunner.texts(cards).toString(), AppRunner.texts(cards).containsAll(List.of("Standard:", "5-7 business days", "Express  $9.99", "Overnight  $19.99")));
            assertTrue(AppRunner.click(cards, "Overnight  $19.99"));
            assertTrue(AppRunner.texts(cards).toString(), AppRunner.texts(cards).containsAll(List.of("Shipping  $19.99", "Total  $21.98")));
            assertTrue(AppRunner.click(cards, "Checkout"));
            checkout = AppRunner.follow(cards);
            assertTrue(AppRunner.texts(checkout).toString(), AppRunner.click(checkout, "Ada Lovelace"));
            CheckoutJobsTest.payAtCheckout(checkout);
            Map<?, ?> order = (Map<?, ?>) ((Map<?, ?>) DealsSteps.dealOrders().get(0)).get("mydeals");
            assertEquals(order.toString(), 1, ((List<?>) order.get("items")).size());
            Map<?, ?> item = (Map<?, ?>) ((List<?>) order.get("items")).get(0);
            assertEquals(price, CountryLocale.formatCurrency(((Number) item.get("amount")).floatValue()));
            assertEquals("Overnight", order.get("shipping_name"));
            assertEquals(21.98, (Double) order.get("total"), 0.001);
            Map<?, ?> address = (Map<?, ?>) ((Map<?, ?>) DealsSteps.dealOrders().get(0)).get("shipping_address");
            assertEquals("Ada", address.get("firstName"));
            assertEquals("Lovelace", address.get("lastName"));

            // after the order the holiday card opens again, its welcome page seen, and a second card goes to its cart
            // (through the upload screen, the storage being away again)
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
            personalize = withPhoto(personalize(DealsSteps.openOffer(DealsSteps.openDealList(), "holidaycard_5x7"), false));
            chooseFirstQuantity(personalize);
            personalize.getView().findViewById(R.id.action_button).performClick();
            AppRunner.settle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppRunner.settle();
            assertNotNull("the second card did not go to the cart",
                    AppRunner.nextStarted(i -> MDHolidayCardUploadActivity.class.getName().equals(i.getComponent().getClassName())));
        } finally {
            backend.Server.approvePayments = false;
        }
    }

    @Test
    public void textTheBackEndCannotPrintIsRefusedWithItsMessage() throws Exception {
        MDPersonalizeFragment personalize = personalize();
        Activity cards = personalize.getActivity();
        String design = personalize.getTemplateId();
        // the card's text as the personalize screen opens it for editing
        MDHolidayCardTextEditActivity editor = (MDHolidayCardTextEditActivity) AppRunner.start(
                new Intent(cards, MDHolidayCardTextEditActivity.class).putExtra("templateId", design));
        String before = MDHolidayCardCart.getInstance().findCardItem(design).getText();

        ((EditText) editor.findViewById(R.id.textInput)).setText("Snow \u2603 Day");
        editor.findViewById(R.id.doneButton).performClick();
        AppRunner.settle();

        assertEquals("These characters can't be printed: \u2603", ShadowToast.getTextOfLatestToast());
        assertFalse("the editor closed on a refused text", editor.isFinishing());
        assertEquals(before, MDHolidayCardCart.getInstance().findCardItem(design).getText());
        ((EditText) editor.findViewById(R.id.textInput)).setText("Snow Day");
        editor.findViewById(R.id.secondaryColorButton).performClick();
        AppRunner.settle();
        assertFalse("a colour chosen after a refused text closed the editor", editor.isFinishing());
    }

    @Test
    public void aReturnAddressWithoutACityShowsItsStateAndZipAlone() {
        RecipientAddress address = new RecipientAddress();
        address.setState("TX");
        address.setZipCode("78701");
        assertEquals("TX, 78701", address.getFormattedCityStateZip());
    }

    /** The cart and its uploads live as long as the app's process; each test has a process of its own. */
    @After
    public void endTheProcess() {
        UploadScheduler.getInstance().stop();
        UploadQueue.getInstance().reset();
        MDHolidayCardCart.getInstance().clearInstance();
        // the next test is a first visit: the welcome page was not shown yet
        HolidayCardStore.getInstance().setHcpcuShown(false);
    }

    /** Lets the main thread and the uploads' timers run until the condition holds, for up to 30 s. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** From the deal list: the welcome page, the designs, and the first design opened for personalizing. */
    private static MDPersonalizeFragment personalize() throws Exception {
        return personalize(DealsSteps.openDealList(), false);
    }

    /** The same from the list; with next, the designs' next arrow is tapped first. */
    private static MDPersonalizeFragment personalize(MyDealsListActivity list, boolean next) throws Exception {
        Activity welcome = DealsSteps.openOffer(list, "holidaycard_5x7");
        assertTrue("not the welcome page: " + welcome, welcome instanceof MDFullScreenImageActivity);
        welcome.findViewById(R.id.actionButton).performClick();
        AppRunner.settle();
        Activity cards = AppRunner.next();
        assertNotNull("the welcome button opened nothing", cards);
        return personalize(cards, next);
    }

    /** On the designs page: with next, the next arrow is tapped first. */
    private static MDPersonalizeFragment personalize(Activity cards, boolean next) {
        assertTrue("not the holiday cards: " + cards, cards instanceof MDHolidayCardActivity);
        if (next) {
            cards.findViewById(R.id.next_button).performClick();
            AppRunner.settle();
        }
        // the design shown is chosen for personalizing
        cards.findViewById(R.id.checkout_button).performClick();
        AppRunner.settle();
        for (Fragment f : ((MDHolidayCardActivity) cards).getSupportFragmentManager().getFragments()) {
            if (f instanceof MDPersonalizeFragment && f.isVisible()) {
                return (MDPersonalizeFragment) f;
            }
        }
        return null;
    }

    /** Personalizes the first design with a photo of the device gallery, tapping the card to pick it. */
    private MDPersonalizeFragment personalizeWithPhoto() throws Exception {
        return personalizeWithPhoto(DealsSteps.openDealList(), false);
    }

    private MDPersonalizeFragment personalizeWithPhoto(MyDealsListActivity list, boolean next) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        FakeMediaStore.install();
        FakeMediaStore.addPhoto(app.getContentResolver(), folder.newFolder("DCIM"), "Camera", 7, "family.jpg", 500, 700, 1_700_000_000L);
        return withPhoto(personalize(list, next));
    }

    /** Taps the design's card to pick the gallery's photo for it. */
    private static MDPersonalizeFragment withPhoto(MDPersonalizeFragment personalize) {
        assertNotNull("the chosen design did not open for personalizing", personalize);
        CardView card = (CardView) AppRunner.find(personalize.getView(), v -> v instanceof CardView);
        assertNotNull("the card is not shown", card);
        int[] at = new int[2];
        card.getLocationInWindow(at);
        assertEquals("the card is not centred", personalize.getView().getWidth(), 2 * at[0] + card.getWidth(), 2);
        View background = AppRunner.find(card, v -> v != card && v.hasOnClickListeners() && !(v instanceof ViewGroup));
        assertNotNull("the card cannot be tapped", background);
        background.performClick();
        Activity picker = AppRunner.next();
        assertTrue("the photo picker did not open: " + picker, picker instanceof SelectPhotoActivity);
        PickerSteps.pickFirstPhoto((SelectPhotoActivity) picker);
        AppRunner.settle();
        assertTrue("the photo is not on the card", card.hasPhoto());
        return personalize;
    }

    /** Opens the card's quantities and taps the first. */
    private static void chooseFirstQuantity(MDPersonalizeFragment personalize) {
        personalize.getView().findViewById(R.id.price_panel).performClick();
        AppRunner.settle();
        ListView tiers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.price_list);
        tiers.performItemClick(tiers.getChildAt(0), 0, tiers.getAdapter().getItemId(0));
        AppRunner.settle();
    }

    /** Taps the card's text, which opens the text editor for the card. */
    private static MDHolidayCardTextEditActivity openTextEditor(MDPersonalizeFragment personalize) {
        CardView card = (CardView) AppRunner.find(personalize.getView(), v -> v instanceof CardView);
        // the text's tap area lies over the caption image
        AppRunner.find(card, v -> v != card && v.hasOnClickListeners() && v instanceof ViewGroup).performClick();
        Activity editor = AppRunner.next();
        assertTrue("the text editor did not open: " + editor, editor instanceof MDHolidayCardTextEditActivity);
        return (MDHolidayCardTextEditActivity) editor;
    }
}
