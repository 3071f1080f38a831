package com.pelvobex.cardslib.screens.ukcustomize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.gson.Gson;
import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.android.ink.CardPhotoJobTest;
import com.pelvobex.android.ink.CardsScreensJobsTest;
import com.pelvobex.android.ink.CheckoutJobsTest;
import com.pelvobex.android.ink.screens.category.twowayview.TwoWayView;
import com.pelvobex.cardslib.AccountJobsTest;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.screens.cardcustomize.CardTierIconView;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.CardViewSizing;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UKCardFrontView;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkCardView;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkFrontTextView;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkInsideTextView;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkPhotoLocation;
import com.pelvobex.cardslib.screens.ukcustomize.multisig.SignatureFileFinder;
import com.pelvobex.cardslib.screens.ukcustomize.select.SelectCardModalView;
import com.pelvobex.cardslib.views.SignatureView;
import com.pelvobex.libcommons.event.bus.BusProvider;
import com.squareup.otto.Subscribe;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * A card from a category's shelf opens in the customizer, where the user puts photos from
 * the gallery in its slot, writes inside, signs, picks a card type and goes on with the card.
 */
@RunWith(RobolectricTestRunner.class)
public class CardCustomizeJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private InkCardModel handedOn;

    @Subscribe
    public void onCardDone(Events.CardPosition event) {
        handedOn = event.getCard();
    }

    @After
    public void tearDown() {
        // the picker reports to the screen that showed it last; the next test's screen is another
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
    }

    public static UkCardCustomizeView openFirstBirthdayCard() {
        return openFirstBirthdayCard(AppRunner.home(false));
    }

    /** The same from the main screen given. */
    public static UkCardCustomizeView openFirstBirthdayCard(Activity home) {
        return openCard(home, "Birthday", 0);
    }

    /** The card at this place on the category's shelf, opened from the main screen given. */
    private static UkCardCustomizeView openCard(Activity home, String category, int place) {
        AppRunner.click(home, category);
        TwoWayView shelf = (TwoWayView) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof TwoWayView);
        AppRunner.find(shelf.getChildAt(place), View::hasOnClickListeners).performClick();
        AppRunner.settle();
        return (UkCardCustomizeView) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof UkCardCustomizeView);
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        AppRunner.settle();
    }

    /** A finger's swipe down from the card's top edge, above its photo, which turns the card over. */
    public static void swipeDown(UkCardView card) {
        swipe(card, 0, 1);
    }

    /** The same finger's swipe, each step an eighth of the card's width times dx and a quarter of its height times dy. */
    private static void swipe(UkCardView card, int dx, int dy) {
        View front = card.getFrontView();
        float x = front.getX() + front.getWidth() / 2f;
        float y = front.getY() + 30 * CardViewSizing.getScale();
        long t = SystemClock.uptimeMillis();
        for (int step = 0; step <= 3; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            card.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * step, action, x + front.getWidth() / 8f * dx * step, y + front.getHeight() / 4f * dy * step, 0));
        }
        AppRunner.settle();
    }

    /** A stroke on the signature pad. */
    private static void sign(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 40, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 80, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 120, 50, 0));
    }

    /**
     * The card's "add signature" opens the saved signatures (the first tap on the back starts the
     * editing); with none saved yet, the signature screen. Returns the dialog shown, or null.
     */
    private static Dialog tapSignature(UkCardCustomizeView customizer) {
        SignatureView signature = (SignatureView) AppRunner.find(customizer.getCardView().getCurrentShownSide(), v -> v instanceof SignatureView);
        for (int i = 0; i < 2 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            signature.performClick();
            AppRunner.settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** The signature screen the app opened, covering the customize screen, signed and saved. */
    private static void signOnTheScreenItOpened(Activity home) {
        AppRunner.cover(home);
        Activity screen = AppRunner.next();
        sign(screen.findViewById(AppResources.Id.signature_pad));
        assertTrue(AppRunner.click(screen, "Save"));
        assertTrue(screen.isFinishing());
        AppRunner.uncover(home);
    }

    /**
     * Two photos from the gallery go into the front's slot in turn, a message is written inside,
     * two signatures are saved and the first one chosen, the classic card type is picked: the
     * recipients come next, and the back end's cart holds the card with its photo, message and
     * card type, the signature drawn into its message image.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aCardWithAPhotoAMessageASignatureAndATypeGoesToTheCart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        FakeMediaStore.install();
        BaseGalleryProvider.clearLatestSelectInfo();
        File dir = folder.newFolder("DCIM");
        FakeMediaStore.addPhoto(app.getContentResolver(), dir, "Camera", 7, "dog.jpg", 300, 400, 1_700_000_000L);
        FakeMediaStore.addPhoto(app.getContentResolver(), dir, "Camera", 7, "cat.jpg", 400, 300, 1_700_000_100L);
        Activity home = AppRunner.home(false);
        UkCardCustomizeView customizer = openFirstBirthdayCard(home);
        // the toolbar's Favorite shows its word, whole: not a bare square, nor squeezed into one
        ImageView favorite = home.findViewById(AppResources.Id.toolbar_favorite_button);
        int wordWidth = favorite.getDrawable().getIntrinsicWidth();
        assertTrue(wordWidth > favorite.getDrawable().getIntrinsicHeight() && favorite.getWidth() - favorite.getPaddingLeft() - favorite.getPaddingRight() >= wordWidth);
        UKCardFrontView front = customizer.getCardView().getFrontView();
        View slot = AppRunner.find(front, v -> v instanceof UkPhotoLocation);

        // With the slot empty the button asks for a photo on either side and shows the slot to tap.
        swipeDown(customizer.getCardView());
        for (int photo = 0; photo < 2; photo++) {
            if (photo == 0) {
                assertTrue(AppRunner.click(home, home.getString(AppResources.Strings.cta_default)));
                assertTrue(customizer.getCardView().isFrontVisible());
            }
            CardPhotoJobTest.tap(slot);
            assertTrue(customizer.getPhotoPicker().isShown() && customizer.getPhotoPicker().getHeight() > 0);
            PickerSteps.pickPhoto(((FragmentActivity) home).getSupportFragmentManager(), photo);
            AppRunner.settle();
        }
        // The picker's Filter opens the photo's filters, with their Cancel and Done.
        assertTrue(AppRunner.click(home, "Filter"));
        Dialog filters = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.click(filters.getWindow().getDecorView(), "Done"));
        assertFalse(filters.isShowing());
        // The second photo took the first one's place; the card is ready for its type.
        assertEquals("file://" + new File(dir, "dog.jpg").getAbsolutePath(), front.getPhotoPaths().get(0));
        assertTrue(slot.getHeight() > 0 && front.getPhotos().get(0) != null);
        assertTrue(AppRunner.texts(customizer).contains(home.getString(AppResources.Strings.cta_select_card_type)));

        swipeDown(customizer.getCardView());
        assertFalse(customizer.getCardView().isFrontVisible());
        UkInsideTextView text = (UkInsideTextView) AppRunner.find(customizer.getCardView(), v -> v instanceof UkInsideTextView);
        tap(text);
        text.setText("See you soon, Ada");
        assertTrue(text.getTextSize() > 0);

        // While the text is edited the signature screen covers the customize screen, which ends the editing.
        assertEquals(null, tapSignature(customizer));
        signOnTheScreenItOpened(home);
        assertEquals(UkCardCustomizeView.STATE_DEFAULT, customizer.getFunctionState());
        AppRunner.click(tapSignature(customizer).findViewById(AppResources.Id.add_signature), home.getString(com.pelvobex.cardslib.R.string.signature_add));
        signOnTheScreenItOpened(home);
        List<String> saved = SignatureFileFinder.listSignatureFiles(home);
        assertEquals(saved.toString(), 2, saved.size());
        RecyclerView list = tapSignature(customizer).findViewById(AppResources.Id.signature_list);
        String first = saved.get(saved.get(0).equals(new AppPreferences(new Gson()).getSignatureLocation()) ? 1 : 0);
        int row = SignatureFileFinder.listSignatureFiles(home).indexOf(first);
        list.getChildAt(row).findViewById(AppResources.Id.signature_image).performClick();
        AppRunner.settle();
        signOnTheScreenItOpened(home);
        assertEquals(first, new AppPreferences(new Gson()).getSignatureLocation());
        assertEquals(2, SignatureFileFinder.listSignatureFiles(home).size());
        assertTrue(customizer.getCardView().hasSignature());
        // the signature saved has the shape of its place on the card, which shows it unsquashed
        View place = AppRunner.find(customizer.getCardView().getCurrentShownSide(), v -> v instanceof SignatureView);
        Bitmap signed = BitmapFactory.decodeFile(first);
        assertEquals((float) place.getWidth() / place.getHeight(), (float) signed.getWidth() / signed.getHeight(), 0.2);

        BusProvider.getInstance().register(this);
        try {
            assertTrue(AppRunner.click(home, home.getString(AppResources.Strings.cta_select_card_type)));
            assertTrue(AppRunner.click(AppRunner.find(customizer, v -> v instanceof SelectCardModalView), "Classic"));
        } finally {
            BusProvider.getInstance().unregister(this);
        }
        assertTrue(handedOn.isHasSignature());
        assertNotNull(AppRunner.find(home.getWindow().getDecorView(), v -> v.getId() == com.pelvobex.android.ink.R.id.street1));

        List<Object> cart = (List<Object>) CardsScreensJobsTest.standIn("GET", "/cart").get("items");
        Map<String, Object> card = (Map<String, Object>) cart.get(cart.size() - 1);
        assertEquals("101", card.get("subproduct_id"));
        assertEquals("classic", card.get("template"));
        assertEquals("See you soon, Ada", card.get("message"));
        assertEquals(text.getTextSize(), Float.parseFloat(String.valueOf(card.get("message_font_size"))), 0.01);
        assertEquals(1, ((List<Object>) card.get("front_images_photo_ids")).size());
        assertNotNull(card.toString(), card.get("message_photo_id"));
    }

    /** A saved signature opened again and cleared stays cleared when the screen comes back from the camera. */
    @Test
    public void aClearedSignatureStaysClearedAfterTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = AppRunner.home(false);
        UkCardCustomizeView customizer = openFirstBirthdayCard(home);
        swipeDown(customizer.getCardView());
        assertEquals(null, tapSignature(customizer));
        signOnTheScreenItOpened(home);
        // the signature screen's photo permission request is no screen of the app's
        AppRunner.nextStarted(intent -> false);
        RecyclerView list = tapSignature(customizer).findViewById(AppResources.Id.signature_list);
        list.getChildAt(0).findViewById(AppResources.Id.signature_image).performClick();
        AppRunner.settle();
        AppRunner.cover(home);
        Activity screen = AppRunner.next();
        SignaturePad pad = screen.findViewById(AppResources.Id.signature_pad);
        assertFalse(pad.isEmpty());

        screen.findViewById(AppResources.Id.clear_button).performClick();
        AppRunner.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        assertTrue(pad.isEmpty());
        screen.findViewById(AppResources.Id.camera_button).performClick();
        AppRunner.settle();
        AppRunner.cover(screen);
        Activity camera = AppRunner.next();
        assertTrue(AppRunner.click(camera, camera.getString(AppResources.Strings.cancel)));
        AppRunner.uncover(screen);
        assertTrue(pad.isEmpty());
    }

    /**
     * The Clear tab empties the text being edited; the card, its inside left empty and unsigned,
     * goes on to the recipients and the cart with no message.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void theClearTabEmptiesTheTextAndTheEmptyCardGoesToTheCart() throws Exception {
        Activity home = AppRunner.home(false);
        UkCardCustomizeView customizer = openCard(home, "Thank You", 1);
        swipeDown(customizer.getCardView());
        UkInsideTextView text = (UkInsideTextView) AppRunner.find(customizer.getCardView(), v -> v instanceof UkInsideTextView);
        tap(text);
        text.setText("Dear Ada");

        ViewGroup tabs = (ViewGroup) customizer.getCardCustomizerView().getTabLayout().getChildAt(0);
        assertTrue(tabs.getHeight() > 0);
        tap(tabs.getChildAt(0));

        assertEquals("", text.getText().toString());
        assertEquals(UkCardCustomizeView.STATE_TEXT_EDITING, customizer.getFunctionState());

        tap(tabs.getChildAt(4));
        // Done ends the editing: no cursor is left in the text
        assertFalse(text.hasFocus());
        assertTrue(AppRunner.click(home, home.getString(AppResources.Strings.cta_select_card_type)));
        assertTrue(AppRunner.click(AppRunner.find(customizer, v -> v instanceof SelectCardModalView), "Classic"));
        assertNotNull(AppRunner.find(home.getWindow().getDecorView(), v -> v.getId() == com.pelvobex.android.ink.R.id.street1));
        List<Object> cart = (List<Object>) CardsScreensJobsTest.standIn("GET", "/cart").get("items");
        Map<String, Object> card = (Map<String, Object>) cart.get(cart.size() - 1);
        assertEquals("202", card.get("subproduct_id"));
        assertEquals(card.toString(), "", String.valueOf(card.get("message")));
    }

    /**
     * A card the premium card's upgrade made folded turns by swipes to its inside and back
     * to its front, twice; the inside's remove-photo label stands above the card, not over it. A
     * gallery photo put in the inside's photo page is taken off the card by "Remove photo": the
     * inside shows its text page, and the card still turns. "Next" then leads on to the card types
     * and the recipients, the card in the cart without that photo.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aFoldedCardTurnsToItsInsideAndBackToItsFront() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        FakeMediaStore.install();
        BaseGalleryProvider.clearLatestSelectInfo();
        FakeMediaStore.addPhoto(app.getContentResolver(), folder.newFolder("DCIM"), "Camera", 7, "dog.jpg", 300, 400, 1_700_000_000L);
        Activity home = AppRunner.home(false);
        CheckoutJobsTest.card(home, "Upgrade for $1.00");
        // Back from the new recipient's form and the recipients to the card
        for (int i = 0; i < 2; i++) {
            home.onBackPressed();
            AppRunner.settle();
        }
        UkCardView card = ((UkCardCustomizeView) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof UkCardCustomizeView && v.isShown())).getCardView();
        for (int turn = 0; turn < 2; turn++) {
            swipeDown(card);
            assertFalse(card.isFrontVisible());
            View label = card.getRemovePhotoView();
            assertTrue(label.getY() + label.getHeight() <= card.getFrontView().getY());
            swipeDown(card);
            assertTrue(card.isFrontVisible());
        }
        swipeDown(card);
        swipe(card, 1, 0);
        // a left swipe brings the inside's text page back, a right one its photo page again
        swipe(card, -1, 0);
        assertEquals(card.getFoldedBackView(), card.getCurrentShownSide());
        swipe(card, 1, 0);
        View slot = AppRunner.find(card.getInnerPhotoSideView(), v -> v instanceof UkPhotoLocation);
        CardPhotoJobTest.tap(slot);
        PickerSteps.pickPhoto(((FragmentActivity) home).getSupportFragmentManager(), 0);
        AppRunner.settle();
        // the photo, tapped, is the one the red label removes
        CardPhotoJobTest.tap(slot);
        CardPhotoJobTest.tap(card.getRemovePhotoView());
        assertEquals("", card.getInnerPhotoSideView().getPhotoPaths().get(0));
        assertTrue(card.getFoldedBackView().isShown());
        swipeDown(card);
        assertTrue(card.isFrontVisible());
        // "Next", shown since the photo page was, leads on to the card types and the recipients;
        // the cart's folded card has no inside photo
        assertTrue(AppRunner.click(home, home.getString(AppResources.Strings.cta_seen)));
        assertTrue(AppRunner.click(home, home.getString(AppResources.Strings.cta_select_card_type)));
        assertTrue(AppRunner.click(AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof SelectCardModalView), "Premium"));
        assertTrue(AppRunner.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Upgrade for $1.00"));
        assertNotNull(AppRunner.find(home.getWindow().getDecorView(), v -> v.getId() == com.pelvobex.android.ink.R.id.street1));
        List<Object> cart = (List<Object>) CardsScreensJobsTest.standIn("GET", "/cart").get("items");
        Map<String, Object> ordered = (Map<String, Object>) cart.get(cart.size() - 1);
        assertEquals("folded", ordered.get("template"));
        assertEquals(ordered.toString(), 0, ((List<Object>) ordered.get("inner_images_photo_ids")).size());
    }

    /** The colour tab's swatch, tapped, gives the text back its default colour, which stays after Done. */
    @Test
    public void theColourSwatchGivesTheTextItsDefaultColour() {
        UkCardCustomizeView customizer = openFirstBirthdayCard();
        swipeDown(customizer.getCardView());
        UkInsideTextView text = (UkInsideTextView) AppRunner.find(customizer.getCardView(), v -> v instanceof UkInsideTextView);
        tap(text);
        text.setText("Dear Ada");
        ViewGroup tabs = (ViewGroup) customizer.getCardCustomizerView().getTabLayout().getChildAt(0);
        tap(tabs.getChildAt(3));
        CardPhotoJobTest.tap(AppRunner.find(customizer.getCardCustomizerView(), v -> v.getClass().getSimpleName().equals("DraggableSwatch")));
        tap(tabs.getChildAt(4));
        assertEquals(0xFF221E1E, text.getCurrentTextColor());
    }

    /** The front's text takes a font from the text tools' font tab; the inside's message font stays. */
    @Test
    @Config(qualifiers = "xhdpi") // the front's text box is taller than a line of the default graphics' text
    public void theFontTabSetsTheFrontTextsFont() {
        UkCardCustomizeView customizer = openFirstBirthdayCard();
        UKCardFrontView front = customizer.getCardView().getFrontView();
        tap(AppRunner.find(front, v -> v instanceof UkFrontTextView));
        ViewGroup tabs = (ViewGroup) customizer.getCardCustomizerView().getTabLayout().getChildAt(0);
        tap(tabs.getChildAt(1));
        RecyclerView fonts = (RecyclerView) AppRunner.find(customizer.getCardCustomizerView(), v -> v instanceof RecyclerView);
        for (int row = 0; !AppRunner.click(fonts, "Colt Soft"); row++) {
            assertTrue(row < fonts.getAdapter().getItemCount());
            fonts.scrollToPosition(row);
            AppRunner.settle();
        }
        assertEquals("fonts/FortFoundry-ColtSoft.otf", front.getFontAt(0));
        // the inside keeps its own message font
        assertNotEquals(front.getFontAt(0), customizer.getCardView().getCardModel().getMessageFontName());
    }

    /**
     * The tier switch names the tier chosen and offers the card's pack, with the pack's quantity
     * beside its icon while the pack is chosen.
     */
    @Test
    public void theTierSwitchNamesTheTierAndShowsThePacksQuantityWhileThePackIsChosen() {
        Activity home = AppRunner.home(false);
        UkCardCustomizeView leaves = openCard(home, "Thank You", 0);
        List<View> tiers = tiers(leaves);
        View quantity = AppRunner.find(leaves, v -> v instanceof TextView && "10".equals(((TextView) v).getText().toString()));
        assertEquals(3, tiers.size());
        // each tier's picture holds its word at the tier's own size, not a small square stretched
        for (View tier : tiers) assertTrue(((ImageView) ((ViewGroup) tier).getChildAt(0)).getDrawable().getIntrinsicWidth() >= tier.getWidth());
        assertEquals(0f, ((View) quantity.getParent()).getAlpha(), 0.01);
        tap(tiers.get(2));
        assertTrue(titleShown(leaves, "Pack"));
        assertEquals(1f, ((View) quantity.getParent()).getAlpha(), 0.01);
        assertTrue(((View) quantity.getParent()).getX() >= tiers.get(2).getX() + tiers.get(2).getWidth());
        tap(tiers.get(0));
        assertTrue(titleShown(leaves, "Classic"));
        assertFalse(((View) quantity.getParent()).isShown());
    }

    private static List<View> tiers(UkCardCustomizeView customizer) {
        List<View> tiers = new java.util.ArrayList<>();
        AppRunner.find(customizer, v -> v instanceof CardTierIconView && !tiers.add(v));
        return tiers;
    }

    /** Whether the tier's name shows on the switch, within the screen's controls. */
    private static boolean titleShown(UkCardCustomizeView customizer, String title) {
        View name = AppRunner.find(customizer, v -> v instanceof TextView && title.equals(((TextView) v).getText().toString()));
        return name != null && name.getGlobalVisibleRect(new Rect()) && name.getHeight() > 0;
    }

    /** A landscape card (Love, Roses) lies on its side, its photo slot on the card. */
    @Test
    public void aLandscapeCardsPhotoSlotLiesOnTheCard() {
        UkCardCustomizeView customizer = openCard(AppRunner.home(false), "Love", 1);
        UKCardFrontView front = customizer.getCardView().getFrontView();
        Rect card = new Rect();
        Rect slot = new Rect();
        front.getGlobalVisibleRect(card);
        AppRunner.find(front, v -> v instanceof UkPhotoLocation).getGlobalVisibleRect(slot);
        assertTrue(card.width() > card.height());
        assertTrue(card + " " + slot, card.contains(slot));
    }

    /** The heart on the customize screen saves the card as a favourite, which the favourites list and remove. */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xxhdpi") // a phone's screen, where the landscape picture reaches the cell's corner
    public void theHeartSavesTheCardAsAFavourite() throws Exception {
        Activity home = AppRunner.home(false);
        AccountJobsTest.logIn(home, "ada.heart@example.com", "s3cret");
        // Confetti, a landscape card
        openCard(home, "Birthday", 2);
        home.findViewById(AppResources.Id.toolbar_favorite_button).performClick();
        AppRunner.settle();
        home.onBackPressed();
        AppRunner.settle();

        CardsScreensJobsTest.openFromDrawer(home, "Favorites");
        String count = String.format(home.getString(AppResources.string.favorites_count_single), 1);
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains(count));
        assertNotEquals(0, ((List<?>) CardsScreensJobsTest.standIn("GET", "/product/list", "list_name", "favorites").get("products")).size());
        // the favourite's remove button shows what it does
        ImageView remove = (ImageView) AppRunner.find(home.getWindow().getDecorView(), v -> v.getId() == com.pelvobex.cardslib.R.id.card_delete_button);
        assertNotNull(remove.getDrawable());
        // a finger on it, over the corner of the card's picture, removes the favourite
        int[] at = new int[2];
        remove.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + remove.getWidth() / 2f, at[1] + remove.getHeight() / 2f, 0));
        }
        AppRunner.settle();
        assertTrue(((List<?>) CardsScreensJobsTest.standIn("GET", "/product/list", "list_name", "favorites").get("products")).isEmpty());
    }
}
