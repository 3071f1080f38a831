package com.pelvobex.android.ink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelvobex.android.ink.screens.checkout.InkCheckoutFragment;
import com.pelvobex.cardslib.screens.contacts.views.ContactsCTAView;
import com.pelvobex.android.ink.screens.category.twowayview.TwoWayView;
import com.pelvobex.cardslib.screens.ukcustomize.CardCustomizeJobTest;
import com.pelvobex.cardslib.screens.ukcustomize.UkCardCustomizeView;
import com.pelvobex.cardslib.screens.ukcustomize.UkCtaView;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkPhotoLocation;
import com.zalrolix.fplib.workflow.selectphoto.FakeMediaStore;
import com.zalrolix.fplib.workflow.selectphoto.PickerSteps;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.pelvobex.cardslib.screens.ukcustomize.select.SelectCardModalView;

import com.braintreepayments.api.models.CardNonce;
import com.braintreepayments.cardform.view.CardForm;
import com.pelvobex.cardslib.AccountJobsTest;
import com.pelvobex.cardslib.activities.BaseDrawerActivity;
import com.pelvobex.cardslib.misc.payment.PaymentManager;
import com.pelvobex.cardslib.screens.checkout.PaymentOptionDialogFragment;
import com.pelvobex.cardslib.util.text.DateUtil;
import com.zalrolix.screens.mydeals.DealsSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.List;
import java.util.Map;

/**
 * Checkout and payment, tiers on the checkout: a card customized and addressed in the app
 * reaches the Ink checkout, against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {

    @After
    public void tearDown() {
        // the picker reports to the screen that showed it last; the next test's screen is another
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
    }

    private static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * The second Thank You card (it has no photo area) from home, done with its "Select card type"
     * and the premium card, on to a new recipient and past the gift offer: the checkout. Returns the activity.
     */
    static Activity checkout() {
        return checkout(AppRunner.home(false));
    }

    /** The same, from the main screen given. */
    static Activity checkout(Activity home) {
        return checkout(home, "Premium");
    }

    /** The same with the card type given ("Classic", "Premium", or the premium's upgrade button). */
    static Activity checkout(Activity home, String type) {
        giftOffer(home, type);
        // The gift offer comes first; "no thanks" goes on to the checkout.
        home.findViewById(R.id.fragment_gift_pcu_tv_gift_left_btn).performClick();
        AppRunner.settle();
        return home;
    }

    /** The same card, of the type chosen, up to its recipients. */
    public static void card(Activity home, String type) {
        AppRunner.click(home, "Thank You");
        TwoWayView shelf = (TwoWayView) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof TwoWayView);
        AppRunner.find(shelf.getChildAt(1), View::hasOnClickListeners).performClick();
        AppRunner.settle();
        AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof UkCtaView).performClick();
        AppRunner.settle();
        // The card types show; the type chosen goes on to the recipients.
        AppRunner.click(AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof SelectCardModalView), type.startsWith("Upgrade") ? "Premium" : type);
        // the card comes folded too: the premium card offers that upgrade first, and "No thanks" keeps it flat
        if (!"Classic".equals(type)) {
            assertTrue(AppRunner.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Premium".equals(type) ? "No thanks" : type));
        }
    }

    /** The same card and recipient, up to the gift offer that comes before the checkout. */
    public static void giftOffer(Activity home) {
        giftOffer(home, "Premium");
    }

    static void giftOffer(Activity home, String type) {
        card(home, type);
        CardsScreensJobsTest.saveContactForm(home, "Ada Lovelace", "12 Main St", "Springfield", "IL", "62701");
        AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof ContactsCTAView).performClick();
        AppRunner.settle();
    }

    /** The classic card chosen from the card types reaches the checkout and the cart as classic. */
    @Test
    @SuppressWarnings("unchecked")
    public void addressedCardReachesCheckout() throws Exception {
        Activity home = checkout(AppRunner.home(false), "Classic");
        assertNotNull(AppRunner.texts(home).toString(), shown(home, InkCheckoutFragment.class));
        assertTrue(AppRunner.texts(home).contains("Ada Lovelace"));
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains("$2.49") && !AppRunner.texts(home).contains("$3.49"));
        List<Object> cart = (List<Object>) CardsScreensJobsTest.standIn("GET", "/cart").get("items");
        assertEquals("classic", ((Map<String, Object>) cart.get(0)).get("template"));
    }

    /**
     * The premium card's upgrade, priced in dollars, makes the card folded: it goes on to the
     * recipients and the checkout charges the folded card.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void premiumUpgradeChargesTheFoldedCard() throws Exception {
        Activity home = checkout(AppRunner.home(false), "Upgrade for $1.00");
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains("$4.49"));
        List<Object> cart = (List<Object>) CardsScreensJobsTest.standIn("GET", "/cart").get("items");
        assertEquals("folded", ((Map<String, Object>) cart.get(0)).get("template"));
    }

    /**
     * A promo code the back end does not know is refused, with the back end's message; a known one
     * shows its discount in the summary with its result.
     */
    @Test
    public void unknownPromoCodeIsRefused() {
        Activity home = checkout();
        enterPromoCode(home, "NOSUCHCODE");
        List<String> texts = AppRunner.texts(home);
        assertTrue(texts.toString(), texts.contains("That promo code is not valid."));
        ShadowAlertDialog.getLatestDialog().dismiss();

        enterPromoCode(home, "WELCOME10");
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains("10% off your order"));
        // the summary follows once the user taps OK on the code's result
        assertTrue(AppRunner.click(home, "OK"));
        texts = AppRunner.texts(home);
        // 10% of $3.49 rounds to $0.35, as the card types show the card's price after the code
        assertTrue(texts.toString(), texts.contains("-$0.35") && texts.contains("$3.14"));
    }

    private static void enterPromoCode(Activity home, String code) {
        assertTrue(AppRunner.click(home, home.getString(R.string.optionsFirstRowTitle)));
        android.app.AlertDialog input = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) AppRunner.find(input.getWindow().getDecorView(), v -> v instanceof EditText)).setText(code);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
    }

    /**
     * The card goes on as premium; the checkout's switch turns it classic, and the total
     * follows. The classic card in the cart keeps the card's message picture.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void premiumSwitchChangesTheTotal() throws Exception {
        Activity home = checkout();
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains("$3.49"));

        SwitchCompat premium = (SwitchCompat) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof SwitchCompat);
        premium.performClick();
        AppRunner.settle();

        List<String> texts = AppRunner.texts(home);
        assertTrue(texts.toString(), texts.contains("$2.49"));
        assertFalse(texts.contains("$3.49"));
        Map<String, Object> card = (Map<String, Object>) ((List<Object>) CardsScreensJobsTest.standIn("GET", "/cart").get("items")).get(0);
        assertEquals("classic", card.get("template"));
        assertNotNull(String.valueOf(card), card.get("message_photo_id"));
    }

    /** The tier info on the checkout opens over it, with the premium card and its price. */
    @Test
    public void tierInfoOpensOverTheCheckout() {
        Activity home = checkout();
        home.findViewById(R.id.RelativeLayout_premium_dialog_text_wrapper).performClick();
        AppRunner.settle();
        List<String> texts = AppRunner.texts(home);
        assertTrue(texts.toString(), texts.contains(home.getString(R.string.premium_info_title))
                && texts.contains(String.format(home.getString(R.string.ink_premium_dialog_promo_price_text), "$3.49")));
    }

    @Test
    public void deliveryDateIsScheduled() {
        Activity home = checkout();
        assertTrue(AppRunner.texts(home).toString(), AppRunner.click(home, home.getString(R.string.deliveryDateTitle)));
        assertTrue(AppRunner.texts(home).toString(), AppRunner.click(home, home.getString(R.string.delivery_date_right)));
        // a touch on the picker below its middle turns it to the next date
        View picker = home.findViewById(R.id.delivery_date_picker);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, action, picker.getWidth() / 2f, picker.getHeight() * 5 / 6f, 0));
        }
        CardsScreensJobsTest.frames(home);
        home.findViewById(R.id.delivery_date_confirm).performClick();
        AppRunner.settle();

        // The catalogue's second shipping option arrives in two days.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 2);
        List<String> texts = AppRunner.texts(home);
        assertTrue(texts.toString(), texts.contains(DateUtil.formatShortDay(day.getTime())));
        assertTrue(texts.toString(), texts.contains("Arrives by " + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime())));
        // It is charged as the catalogue's express option: $3.49 and $4.99 shipping.
        assertTrue(texts.toString(), texts.contains("$4.99") && texts.contains("$8.48"));
    }

    /**
     * Fills the app's card form in the card dialog shown and saves it. Braintree, which the app
     * hands the card to, answers with a card nonce to its listener (here from test code, as the
     * gateway is not reached).
     */
    public static void enterCard(Activity home) throws Exception {
        android.app.AlertDialog cardDialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        CardForm form = (CardForm) AppRunner.find(cardDialog.getWindow().getDecorView(), v -> v instanceof CardForm);
        form.getCardEditText().setText("5555555555554444");
        form.getExpirationDateEditText().setText("1230");
        form.getCvvEditText().setText("123");
        cardDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();

        Field payments = BaseDrawerActivity.class.getDeclaredField("unlockHelper");
        payments.setAccessible(true);
        ((PaymentManager) payments.get(home)).onPaymentMethodNonceCreated(CardNonce.fromJson("{\"creditCards\": [{\"nonce\": \"" + NONCE + "\","
                + " \"description\": \"ending in 44\", \"type\": \"CreditCard\", \"details\": {\"cardType\": \"MasterCard\", \"lastTwo\": \"44\", \"lastFour\": \"4444\"}}]}"));
        AppRunner.settle();
    }

    /** The nonce Braintree gives for the card entered. */
    public static final String NONCE = "card-nonce-5555555555554444";

    /**
     * A logged-in user brings the card to the checkout and pays by card: "Payment info", the card
     * option, the app's card form filled and saved; then "Process order" sends the order.
     */
    public static Activity payByCard(String email) throws Exception {
        Activity home = AppRunner.home(false);
        AccountJobsTest.logIn(home, email, "s3cret");
        checkout(home);
        payAtCheckout(home);
        return home;
    }

    /**
     * On the checkout shown: without a card kept, "Payment info", the card option, the app's card
     * form filled and saved; then "Place order" (with the card kept, at once).
     */
    public static void payAtCheckout(Activity checkout) throws Exception {
        if (AppRunner.click(checkout, checkout.getString(R.string.card_checkout_cta_payment_info))) {
            enterCardOption(checkout);
        }

        assertTrue(AppRunner.texts(checkout).toString(), AppRunner.click(checkout, checkout.getString(R.string.card_checkout_cta_process_order)));
        AppRunner.settle();
    }

    /** In the payment options shown, the card option, and the app's card form filled and saved. */
    public static void enterCardOption(Activity screen) throws Exception {
        PaymentOptionDialogFragment options = null;
        for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PaymentOptionDialogFragment) {
                options = (PaymentOptionDialogFragment) fragment;
            }
        }
        assertNotNull(options);
        assertTrue(AppRunner.click(options.getDialog().getWindow().getDecorView(), screen.getString(R.string.payment_option_card)));
        enterCard(screen);
    }

    /**
     * Paid by card, the order reaches the back end with the card's nonce as its payment token;
     * its receipt shows whole, and its promo offers its web page.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void cardPaymentPlacesTheOrder() throws Exception {
        backend.Server.approvePayments = true;
        Activity again;
        try {
            Activity home = AppRunner.home(false);
            AccountJobsTest.logIn(home, "ada.pays@example.com", "s3cret");
            checkout(home);
            // the delivery-date overlay opened and cancelled
            assertTrue(AppRunner.click(home, home.getString(R.string.deliveryDateTitle)));
            home.findViewById(R.id.delivery_date_close).performClick();
            AppRunner.settle();
            payAtCheckout(home);
            AppRunner.cover(home);
            // The deal list after the order, left by its "Leave": home shows again, with the order's receipt.
            Activity list = DealsSteps.dealListAfterTheOrder();
            assertTrue(AppRunner.click(list, list.getString(R.string.action_continue)));
            assertTrue(AppRunner.click(list.findViewById(R.id.toolbar), list.getString(R.string.action_leave)));
            again = AppRunner.next();
            // the receipt's check shows, and its ring, words and buttons each show with none over another
            assertTrue(again.findViewById(R.id.post_checkout_check_icon).getGlobalVisibleRect(new Rect()));
            int[] parts = {R.id.post_checkout_ring_view, R.id.post_checkout_email_text, R.id.post_checkout_edit_order_layout,
                    R.id.post_checkout_send_another_button, R.id.post_checkout_done_button};
            Rect[] at = new Rect[parts.length];
            for (int i = 0; i < parts.length; i++) {
                at[i] = new Rect();
                assertTrue(again.findViewById(parts[i]).getGlobalVisibleRect(at[i]));
                for (int j = 0; j < i; j++) {
                    assertFalse(at[i] + " over " + at[j], Rect.intersects(at[i], at[j]));
                }
            }
            // its white is whole, after the delivery-date overlay too: home doesn't show through
            assertEquals(255, ((View) again.findViewById(R.id.post_checkout_card_container).getParent()).getBackground().getAlpha());
            // the promo button's words lie within its bar, between its round ends
            TextView promo = again.findViewById(R.id.post_checkout_send_another_button);
            float left = promo.getTotalPaddingLeft() + promo.getLayout().getLineLeft(0);
            assertTrue(left >= promo.getHeight() / 2f && promo.getWidth() - left - promo.getLayout().getLineWidth(0) >= promo.getHeight() / 2f
                    && promo.getTotalPaddingTop() > 0 && promo.getTotalPaddingBottom() > 0);
            // its promo offers the credits' web page
            assertTrue(AppRunner.texts(again).toString(), AppRunner.click(again, "See card credits"));
            android.content.Intent chooser = AppRunner.nextStarted(i -> android.content.Intent.ACTION_CHOOSER.equals(i.getAction()));
            assertEquals("https://store.example.com/card-credits", chooser.<android.content.Intent>getParcelableExtra(android.content.Intent.EXTRA_INTENT).getDataString());
            // The next card to the contact kept: its checkout names the card kept.
            card(again, "Premium");
            assertTrue(AppRunner.texts(again).toString(), AppRunner.click(again, "Ada Lovelace"));
            AppRunner.find(again.getWindow().getDecorView(), v -> v instanceof ContactsCTAView).performClick();
            AppRunner.settle();
            again.findViewById(R.id.fragment_gift_pcu_tv_gift_left_btn).performClick();
            AppRunner.settle();
        } finally {
            backend.Server.approvePayments = false;
        }

        List<Object> orders = (List<Object>) AccountJobsTest.standIn(null, "GET", "/order/list").get("orders");
        assertTrue(String.valueOf(orders), orders != null && !orders.isEmpty());
        assertEquals(NONCE, ((Map<String, Object>) orders.get(0)).get("payment_token"));
        // The card entered at the checkout is kept for the account.
        assertEquals("4444", AccountJobsTest.standIn(null, "GET", "/user/info").get("lastfour"));
        assertTrue(AppRunner.texts(again).toString(), AppRunner.texts(again).contains("Mastercard ending in 4444"));
    }

    /**
     * With a photo: a Birthday card with a gallery photo in its slot, paid by card; the order
     * keeps the photo the app uploaded.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aPaidCardKeepsItsPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        FakeMediaStore.install();
        BaseGalleryProvider.clearLatestSelectInfo();
        File dir = new File(app.getCacheDir(), "DCIM");
        dir.mkdirs();
        FakeMediaStore.addPhoto(app.getContentResolver(), dir, "Camera", 7, "dog.jpg", 300, 400, 1_700_000_000L);
        Activity home = AppRunner.home(false);
        AccountJobsTest.logIn(home, "ada.photo@example.com", "s3cret");
        UkCardCustomizeView customizer = CardCustomizeJobTest.openFirstBirthdayCard(home);
        CardPhotoJobTest.tap(AppRunner.find(customizer.getCardView().getFrontView(), v -> v instanceof UkPhotoLocation));
        PickerSteps.pickFirstPhoto(((FragmentActivity) home).getSupportFragmentManager());
        AppRunner.settle();
        AppRunner.find(customizer, v -> v instanceof UkCtaView).performClick();
        AppRunner.settle();
        assertTrue(AppRunner.click(AppRunner.find(customizer, v -> v instanceof SelectCardModalView), "Classic"));
        CardsScreensJobsTest.saveContactForm(home, "Ada Lovelace", "12 Main St", "Springfield", "IL", "62701");
        AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof ContactsCTAView).performClick();
        AppRunner.settle();
        home.findViewById(R.id.fragment_gift_pcu_tv_gift_left_btn).performClick();
        AppRunner.settle();
        Map<String, Object> order = payApproved(home);
        assertEquals(String.valueOf(order), 1, ((List<Object>) order.get("front_photo_ids")).size());
        assertEquals(String.valueOf(order), 1, ((List<Object>) order.get("photos")).size());
    }

    /** Pays at the checkout with the processor approving; the stand-in's first order. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> payApproved(Activity checkout) throws Exception {
        backend.Server.approvePayments = true;
        try {
            payAtCheckout(checkout);
        } finally {
            backend.Server.approvePayments = false;
        }
        return (Map<String, Object>) ((List<Object>) AccountJobsTest.standIn(null, "GET", "/order/list").get("orders")).get(0);
    }

    /**
     * A guest's "Payment info" opens the log-in for the card; signed up there with a new
     * email, the guest is back at the same checkout and pays, the order in the new account.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aGuestSignsUpAtTheCheckoutAndPays() throws Exception {
        Activity home = checkout();
        assertTrue(AppRunner.click(home, home.getString(R.string.card_checkout_cta_payment_info)));
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains(home.getString(R.string.guestHint)));
        AccountJobsTest.enter(home, "guest.pays@example.com");
        // the checkout asks for the account's billing again: its payment row names the card typed
        assertTrue(AppRunner.click(home, home.getString(R.string.card_checkout_cta_payment_info)));
        enterCardOption(home);
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains("ending in 44"));
        Map<String, Object> order = payApproved(home);
        assertEquals(NONCE, order.get("payment_token"));
        assertEquals(349.0, order.get("total"));
        assertEquals("Ada Lovelace", ((Map<String, Object>) ((Map<String, Object>) ((List<Object>) order.get("prints")).get(0)).get("address")).get("name"));
        assertEquals("guest.pays@example.com", AccountJobsTest.standIn(null, "GET", "/user/info").get("email"));
    }

    /**
     * A guest who logs in at the checkout to an account holding a card credit pays nothing;
     * the order is placed with the credit.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aGuestLogsInToAnAccountWithACreditAndPaysNothing() throws Exception {
        AccountJobsTest.standIn("someone-else", "POST", "/user/create", "email", "ann.credit@example.com", "password", "s3cret");
        AccountJobsTest.standIn("someone-else", "GET", "/promos", "promo_code", "FREECARD");
        Activity home = checkout();
        assertTrue(AppRunner.click(home, home.getString(R.string.card_checkout_cta_payment_info)));
        for (String typed : new String[]{"ann.credit@example.com", "s3cret"}) {
            AccountJobsTest.enter(home, typed);
        }
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains("$0.00"));
        assertTrue(AppRunner.click(home, home.getString(R.string.card_checkout_cta_process_order)));
        AppRunner.settle();
        Map<String, Object> order = (Map<String, Object>) ((List<Object>) AccountJobsTest.standIn(null, "GET", "/order/list").get("orders")).get(0);
        assertEquals(0.0, order.get("total"));
        assertEquals(0.0, AccountJobsTest.standIn(null, "GET", "/user/info").get("credit_count"));
    }

    /** A card the processor declines: the back end's message is shown and no order is placed. */
    @Test
    @SuppressWarnings("unchecked")
    public void declinedCardIsReported() throws Exception {
        Activity home = payByCard("ada.declined@example.com");

        android.app.Dialog shown = ShadowAlertDialog.getLatestDialog();
        assertTrue(AppRunner.texts(shown.getWindow().getDecorView()).toString(),
                AppRunner.texts(shown.getWindow().getDecorView()).contains("Your card was declined."));
        List<Object> orders = (List<Object>) AccountJobsTest.standIn(null, "GET", "/order/list").get("orders");
        assertTrue(String.valueOf(orders), orders == null || orders.isEmpty());
        // The payment row names the card entered.
        assertTrue(AppRunner.texts(home.getWindow().getDecorView()).toString(), AppRunner.texts(home.getWindow().getDecorView()).contains("ending in 44"));
    }

    /** A gift's price goes to the back end in cents: $1.15 is 115, not a cent less. */
    @Test
    public void giftPriceIsSentInWholeCents() {
        assertEquals("115", com.pelvobex.cardslib.util.text.StringUtil.centsFromString("1.15"));
    }
}
