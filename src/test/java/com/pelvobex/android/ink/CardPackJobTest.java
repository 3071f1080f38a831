package com.pelvobex.android.ink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.android.ink.screens.category.twowayview.TwoWayView;
import com.pelvobex.android.ink.screens.checkout.InkPackCheckoutFragment;
import com.pelvobex.cardslib.AccountJobsTest;
import com.pelvobex.cardslib.screens.contacts.fragments.BaseAddContactFragment;
import com.pelvobex.cardslib.screens.contacts.fragments.ChooseDeliveryFragment;
import com.pelvobex.cardslib.screens.contacts.views.ContactsCTAView;
import com.pelvobex.cardslib.screens.mycards.MyCardsOrdersView;
import com.pelvobex.cardslib.screens.ukcustomize.UkCardCustomizeView;
import com.pelvobex.cardslib.screens.ukcustomize.UkCtaView;
import com.pelvobex.cardslib.screens.ukcustomize.select.SelectCardModalView;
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

import java.util.List;
import java.util.Map;

/**
 * Card packs: a past order of a card pack, opened from My cards and sent again, against the
 * back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPackJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // the picker reports to the screen that showed it last; the next test's screen is another
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
    }

    /**
     * The user has a past order of a pack of 10 Balloons cards. From My cards they open that order
     * and send it again: the card opens on the customize screen, to go on with.
     */
    @Test
    public void aPastPackSentAgainOpensTheCard() throws Exception {
        Activity home = AppRunner.home(false);
        AccountJobsTest.logIn(home, "ada.pack@example.com", "s3cret");
        Map<String, Object> paid = paidPackOrder();

        CardsScreensJobsTest.openFromDrawer(home, "My cards");
        MyCardsOrdersView orders = (MyCardsOrdersView) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof MyCardsOrdersView);
        RecyclerView list = (RecyclerView) AppRunner.find(orders, v -> v instanceof RecyclerView);
        list.scrollToPosition(0);
        AppRunner.settle();
        list.getChildAt(0).findViewById(R.id.card_image).performClick();
        AppRunner.settle();
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains(
                String.format(home.getString(R.string.order_detail_title_format), "Card pack", paid.get("order_id"))));
        // the card's Zoom and Share show above the Send again bar
        CardsScreensJobsTest.frames(home);
        ViewGroup card = home.findViewById(R.id.order_detail_image_container);
        Rect bar = new Rect();
        home.findViewById(R.id.order_detail_send_again).getGlobalVisibleRect(bar);
        for (int i = 1; i <= 2; i++) {
            Rect shown = new Rect();
            assertTrue(card.getChildAt(i).getGlobalVisibleRect(shown) && shown.bottom <= bar.top);
        }
        // Zoom shows the bar's Zoom out, which brings the order back with its Zoom
        card.getChildAt(1).performClick();
        CardsScreensJobsTest.frames(home);
        ImageView zoomOut = home.findViewById(R.id.image_zoom_out);
        assertTrue(zoomOut.isShown());
        zoomOut.performClick();
        CardsScreensJobsTest.frames(home);
        assertTrue(!zoomOut.isShown() && card.getChildAt(1).getAlpha() == 1);
        assertTrue(AppRunner.click(home, home.getString(R.string.order_detail_send_again)));

        assertNotNull(AppRunner.texts(home).toString(), AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof UkCardCustomizeView));
    }

    /**
     * A past pack of 10 opened again from its resend link and done on the customize screen: the
     * pack's delivery choice shows with its two options, "Mail them to my recipients" opens the
     * form for a first recipient, and that recipient saved leads to the pack's checkout at the
     * pack's price; its "Add recipients" leads to the recipients, and two chosen come back to the
     * pack's checkout, a pack each. Home from the drawer then brings the first screen back.
     */
    @Test
    public void aPastPackSentAgainGoesThroughItsDeliveryChoiceAndPackCheckout() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        FakeMediaStore.install();
        BaseGalleryProvider.clearLatestSelectInfo();
        FakeMediaStore.addPhoto(RuntimeEnvironment.getApplication().getContentResolver(), folder.newFolder("DCIM"), "Camera", 7, "dog.jpg", 300, 400, 1_700_000_000L);
        Activity home = AppRunner.home(false);
        AccountJobsTest.logIn(home, "ada.resend@example.com", "s3cret");
        Map<String, Object> paid = paidPackOrder();
        // The link's screens cover the main screen, which stops (and leaves the event bus) as on a
        // device; Robolectric leaves it started by itself.
        Instrumentation lifecycle = new Instrumentation();
        lifecycle.callActivityOnPause(home);
        lifecycle.callActivityOnStop(home);
        Activity screen = AppRunner.follow(AppRunner.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse(home.getString(R.string.app_deeplink_schema) + "://resend/" + paid.get("order_id")))));
        UkCardCustomizeView customizer = (UkCardCustomizeView) AppRunner.find(screen.getWindow().getDecorView(), v -> v instanceof UkCardCustomizeView);
        CardPhotoJobTest.tap(AppRunner.find(customizer.getCardView().getFrontView(), v -> v instanceof UkPhotoLocation));
        PickerSteps.pickFirstPhoto(((FragmentActivity) screen).getSupportFragmentManager());
        AppRunner.settle();
        // With its photo in, the card goes on through its card types: the pack.
        AppRunner.find(customizer, v -> v instanceof UkCtaView).performClick();
        AppRunner.settle();
        assertTrue(AppRunner.click(AppRunner.find(customizer, v -> v instanceof SelectCardModalView), "Card Pack"));

        assertTrue(shown(screen) + " " + AppRunner.texts(screen), shown(screen) instanceof ChooseDeliveryFragment);
        assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).containsAll(List.of(
                screen.getString(R.string.delivery_option_primary_title), screen.getString(R.string.delivery_option_secondary_title))));
        // Both options show on the screen, the second not pushed below it by the first.
        View toMe = AppRunner.find(screen.getWindow().getDecorView(), v -> v instanceof TextView
                && screen.getString(R.string.delivery_option_primary_title).contentEquals(((TextView) v).getText()));
        assertTrue(toMe.getGlobalVisibleRect(new Rect()));

        // With no contacts yet, choosing a delivery opens the form for the first recipient.
        assertTrue(AppRunner.click(screen, screen.getString(R.string.delivery_option_secondary_title)));
        assertTrue(String.valueOf(shown(screen)), shown(screen) instanceof BaseAddContactFragment);

        CardsScreensJobsTest.saveContactForm(screen, "Ada Lovelace", "12 Main St", "Springfield", "IL", "62701");
        assertTrue(String.valueOf(shown(screen)), shown(screen) instanceof InkPackCheckoutFragment);
        // 10 cards at the pack's $2.49 each, not the single card's $2.99.
        assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).contains("$24.90"));
        // The summary line names the pack by its title, not by the template's key.
        assertFalse(AppRunner.texts(screen).toString(), AppRunner.texts(screen).contains("pack"));

        // A second recipient, added from the recipients' add button, and the first one ticked.
        assertTrue(AppRunner.click(screen, screen.getString(R.string.recipientsAddLabel)));
        assertNotNull("the add button shows no word", ((ImageView) screen.findViewById(R.id.add_contact_fab)).getDrawable());
        screen.findViewById(R.id.add_contact_fab).performClick();
        AppRunner.settle();
        CardsScreensJobsTest.saveContactForm(screen, "Bob Babbage", "3 Elm St", "Springfield", "IL", "62702");
        assertTrue(AppRunner.texts(screen).toString(), AppRunner.click(screen, "Ada Lovelace"));
        AppRunner.find(screen.getWindow().getDecorView(), v -> v instanceof ContactsCTAView).performClick();
        AppRunner.settle();
        assertTrue(String.valueOf(shown(screen)), shown(screen) instanceof InkPackCheckoutFragment);
        assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).containsAll(List.of("Ada Lovelace", "Bob Babbage", "$49.80")));
        // The quantity picker opens on the pack chosen: its Done keeps the pack of 10 and prices it
        // again, and the summary line names the pack then too.
        assertTrue(AppRunner.click(screen, String.format(screen.getString(R.string.card_checkout_pack_button_text), 10)));
        // The pack's bar and the picker's Done show their words clear of the bars' round ends, and
        // Done stands on the picker's white sheet, not over the card preview.
        for (int bar : new int[] {R.id.TextView_ink_checkout_quantity_picker, R.id.quantityConfirmButton}) {
            TextView words = screen.findViewById(bar);
            assertTrue(words.getText() + " at " + words.getLayout().getLineLeft(0), words.getLayout().getLineLeft(0) >= words.getHeight() / 2f);
        }
        assertEquals(Color.WHITE, ((ColorDrawable) screen.findViewById(R.id.quantityConfirmButton).getBackground()).getColor());
        assertTrue(AppRunner.click(screen, screen.getString(R.string.done)));
        assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).containsAll(List.of("Card pack", "$49.80")));
        // Home from the drawer goes back through the customize screen, which held the picker, to
        // the first screen.
        CardsScreensJobsTest.openFromDrawer(screen, screen.getString(R.string.home));
        assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).contains("Birthday"));
    }

    /**
     * A pack link to a card opens it as a pack, and each card tapped after it opens as a pack too:
     * the tier switch names the pack.
     */
    @Test
    public void aPackLinkOpensItsCardAndTheNextOnesAsPacks() {
        Activity home = AppRunner.home(false);
        Activity screen = AppRunner.follow(AppRunner.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse(home.getString(R.string.app_deeplink_schema) + "://product/102/pack"))));
        assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).containsAll(List.of("Make a wish", "Pack")));
        screen.onBackPressed();
        AppRunner.settle();
        AppRunner.click(screen, "Birthday");
        TwoWayView shelf = (TwoWayView) AppRunner.find(screen.getWindow().getDecorView(), v -> v instanceof TwoWayView);
        AppRunner.find(shelf.getChildAt(3), View::hasOnClickListeners).performClick();
        AppRunner.settle();
        assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).contains("Pack"));
    }

    /** A paid order of a pack of 10 Balloons cards, placed at the stand-in for the logged-in user. */
    private static Map<String, Object> paidPackOrder() throws Exception {
        backend.Server.approvePayments = true;
        try {
            return CardsScreensJobsTest.standIn("POST", "/billing/card/process", "subproduct_id", "101", "template", "pack", "style_id", "1", "quantity", "10");
        } finally {
            backend.Server.approvePayments = false;
        }
    }

    private static Fragment shown(Activity activity) {
        Fragment last = null;
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                last = fragment;
            }
        }
        return last;
    }
}
