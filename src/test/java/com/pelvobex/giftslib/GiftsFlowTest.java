package com.pelvobex.giftslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.android.ink.CardsScreensJobsTest;
import com.pelvobex.android.ink.CheckoutJobsTest;
import com.pelvobex.cardslib.AccountJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * Gifts and gift cards where the app offers them: a signed-in user's card ($3.49), addressed
 * to a new recipient, comes to the gift offer, whose "Add a gift" lists the gifts; a chosen gift
 * or gift card goes on with the card to the checkout, which lists it; a guest's gift, after the log-in it opens.
 * Against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftsFlowTest {

    /** The gift list of the gift offer, for a user logged in with this email or, with none, for a guest. */
    static Activity giftList(String email) throws Exception {
        Activity home = AppRunner.home(false);
        if (email != null) {
            AccountJobsTest.logIn(home, email, "s3cret");
        }
        CheckoutJobsTest.giftOffer(home);
        assertTrue(AppRunner.texts(home).toString(), AppRunner.click(home, "Add a gift"));
        return home;
    }

    /** Taps the shown dialog's button with this text. */
    static void answer(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppRunner.find(dialog.getWindow().getDecorView(),
                v -> v instanceof Button && button.equalsIgnoreCase(((TextView) v).getText().toString())).performClick();
        AppRunner.settle();
    }

    /** Where the shown text lies on the screen. */
    private static Rect place(Activity activity, String text) {
        return place(AppRunner.find(activity.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())));
    }

    /** Where the view lies on the screen. */
    private static Rect place(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** In the gift list shown: the gift, its option past the dialog that asks for it, the text it prints, Add to cart. */
    private static void personalize(Activity home, String gift, String option, String text) {
        assertTrue(AppRunner.click(home, gift));
        assertTrue(AppRunner.click(home, "Personalize"));
        answer("OK");
        assertTrue(AppRunner.click(home, option));
        assertTrue(AppRunner.click(home, "Personalize"));
        ((EditText) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof EditText)).setText(text);
        AppRunner.settle();
        assertTrue(AppRunner.click(home, "Add to cart"));
    }

    /** The gift lines of the signed-in user's cart at the stand-in. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> gifts() throws Exception {
        List<Map<String, Object>> items = (List<Map<String, Object>>) CardsScreensJobsTest.standIn("GET", "/cart").get("items");
        items.removeIf(item -> !"pc_gifts".equals(item.get("item_type")));
        return items;
    }

    /** The mug asks for its size, then for the name it prints; with both it goes with the card. */
    @Test
    @SuppressWarnings("unchecked")
    public void aPersonalizedGiftGoesWithTheCard() throws Exception {
        Activity home = giftList("ada.gift@example.com");
        // each section's title heads its own row
        assertTrue(place(home, "Personalized gifts").bottom <= place(home, "Photo Mug").top
                && place(home, "Photo Mug").bottom <= place(home, "Gift cards").top && place(home, "Gift cards").bottom <= place(home, "Corner Coffee").top);
        assertTrue(AppRunner.click(home, "Photo Mug"));
        // the product page lies below its own toolbar
        View page = AppRunner.find(home.getWindow().getDecorView(), v -> v.getId() == com.pelvobex.lib.R.id.content_container
                && AppRunner.texts(v).contains("$14.99 and up"));
        Rect bar = new Rect(), content = new Rect();
        assertTrue(((View) page.getParent()).findViewById(com.pelvobex.lib.R.id.toolbar).getGlobalVisibleRect(bar));
        assertTrue(page.getGlobalVisibleRect(content) && content.top >= bar.bottom);
        // its locale switch shows the drop-down arrow beside the locale's word
        assertTrue(((ImageView) ((View) page.getParent()).findViewById(com.pelvobex.lib.R.id.menu_arrow)).getDrawable() != null);
        // and opens a row for each locale, the one in effect marked by its flag; back closes it
        ((View) page.getParent()).findViewById(com.pelvobex.lib.R.id.menu_button).performClick();
        AppRunner.settle();
        View rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppRunner.texts(rows).containsAll(List.of("UK", "US")) && AppRunner.find(rows, v -> v instanceof ImageView).getHeight() > 0);
        rows.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        rows.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // its Back reads: the word, tinted the bar's first colour, stands on a white button, not on the bar
        View back = AppRunner.find(((View) page.getParent()).findViewById(com.pelvobex.lib.R.id.toolbar), v -> v instanceof ImageButton);
        assertTrue(((ImageButton) back).getDrawable().getIntrinsicWidth() > ((ImageButton) back).getDrawable().getIntrinsicHeight() && ((ColorDrawable) back.getBackground()).getColor() == Color.WHITE);
        // its pictures, asked for over https, show; its sizes lie side by side with a thin divider between them
        ImageView picture = (ImageView) AppRunner.find(page, v -> v.getId() == com.pelvobex.lib.R.id.imgSmallPreview);
        assertTrue(picture.getDrawable() != null && picture.getHeight() > 0);
        View small = AppRunner.find(page, v -> v instanceof TextView && "11 oz".contentEquals(((TextView) v).getText())), large = AppRunner.find(page, v -> v instanceof TextView && "15 oz".contentEquals(((TextView) v).getText()));
        assertTrue(place(large).left - place(small).right < place(small).width() / 10);

        assertTrue(AppRunner.click(home, "Personalize"));
        assertTrue(AppRunner.texts(home).contains(home.getString(com.pelvobex.lib.R.string.selectOptionMessage)));
        answer("OK");
        assertTrue(AppRunner.click(home, "11 oz"));
        // the chosen size's frame takes the theme's tint, the other size's the unselected grey
        assertTrue(((View) small.getParent()).getBackground() != null
                && ((View) small.getParent()).getBackgroundTintList().getDefaultColor() == home.getColor(com.pelvobex.lib.R.color.theme)
                && ((View) large.getParent()).getBackgroundTintList().getDefaultColor() == home.getColor(com.pelvobex.lib.R.color.optionUnselected));
        assertTrue(AppRunner.click(home, "Personalize"));
        // the personalize page shows the chosen size's picture
        assertTrue(((ImageView) AppRunner.find(home.getWindow().getDecorView(), v -> v.getId() == com.pelvobex.lib.R.id.product_image)).getDrawable() != null);
        assertTrue(AppRunner.click(home, "Add to cart"));
        assertTrue(AppRunner.texts(home).contains(home.getString(com.pelvobex.lib.R.string.personalization_required_message)));
        answer("OK");
        ((EditText) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof EditText)).setText("Ada");
        AppRunner.settle();
        assertTrue(AppRunner.click(home, "Add to cart"));

        // The checkout: the card and the mug, which it lists.
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains("$18.48"));
        assertTrue(AppRunner.texts(home).containsAll(List.of("Photo Mug", "$14.99", "$3.49")));
        assertEquals("Ada", ((List<Map<String, Object>>) gifts().get(0).get("personalizations")).get(0).get("value"));
    }

    /**
     * A guest's engraved pen: Add to cart opens the log-in; signed up there, the guest is back on the pen, whose Add to
     * cart takes it with its engraving to the checkout.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aGuestSignsUpToAddAPersonalizedGift() throws Exception {
        Activity home = giftList(null);
        personalize(home, "Engraved Pen", "Navy", "O. Marchetti");

        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains(home.getString(com.pelvobex.cardslib.R.string.guestHint)));
        AccountJobsTest.enter(home, "guest.gift@example.com");
        assertTrue(AppRunner.click(home, "Add to cart"));
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).containsAll(List.of("Engraved Pen", "$19.99", "$23.48")));
        assertEquals("O. Marchetti", ((List<Map<String, Object>>) gifts().get(0).get("personalizations")).get(0).get("value"));
    }

    /** A scent the shop no longer sells: the back end refuses the cart line and the page says so. */
    @Test
    public void aGiftTheBackEndRefusesStaysOutOfTheCart() throws Exception {
        Activity home = giftList("ada.candle@example.com");
        // the toolbar's Skip keeps clear of the locale switch's flag
        View skip = AppRunner.find(home.getWindow().getDecorView(), v -> v.getId() == com.pelvobex.android.ink.R.id.tvRightTitle);
        assertTrue(place(skip).right < place(((View) skip.getParent()).findViewById(com.pelvobex.android.ink.R.id.image_locale)).left);
        assertTrue(AppRunner.click(home, "Scented Candle"));
        RecyclerView scents = (RecyclerView) AppRunner.find(home.getWindow().getDecorView(),
                v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null
                        && ((RecyclerView) v).getAdapter().getClass().getSimpleName().equals("ConfigOptionsAdapter"));
        scents.findViewHolderForAdapterPosition(2).itemView.performClick();
        AppRunner.settle();
        assertTrue(AppRunner.click(home, "Add to Cart"));

        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains(
                home.getString(com.pelvobex.lib.AppResources.StringIds.errorMessage)));
        assertTrue(gifts().isEmpty());
    }

    /**
     * A gift card from the merchant list: refused without the recipient's phone, then with it it goes with the card;
     * the checkout's gift card row opens the gift cards to choose another, and paid by card that gift card is ordered and
     * charged with the card.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aGiftCardGoesWithTheCard() throws Exception {
        Activity home = giftList("ada.giftcard@example.com");
        assertTrue(AppRunner.click(home, home.getString(com.pelvobex.cardslib.R.string.view_all)));
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains(
                home.getString(com.pelvobex.cardslib.R.string.gift_card_merchant_selection_title)));
        assertTrue(AppRunner.click(home, "Book Nook"));
        assertTrue(AppRunner.texts(home).toString(), AppRunner.click(home, "$50"));

        assertTrue(AppRunner.click(home, "Done"));
        assertEquals(home.getString(com.pelvobex.cardslib.R.string.invalid_phone_number), ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(com.pelvobex.cardslib.R.id.phone_number_input)).setText("4155550123");
        assertTrue(AppRunner.click(home, "Done"));

        // The checkout: the card and the gift card's $50, which it lists.
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains("$53.49"));
        assertTrue(AppRunner.texts(home).containsAll(List.of("Gift Card (Book Nook)", "$50.00")));
        // the order summary's rows: each label inset from the edge, its value or switch beside it
        Rect date = place(home, home.getString(com.pelvobex.cardslib.R.string.deliveryDateTitle)), asap = place(home, "As soon as possible");
        Rect glossy = place(AppRunner.find(home.getWindow().getDecorView(), v -> v.getId() == com.pelvobex.cardslib.R.id.rowGlossySwitch));
        assertTrue(date.left > 0 && asap.left >= date.right && asap.centerY() == date.centerY()
                && glossy.left > place(home, "Glossy").right && Math.abs(glossy.top + glossy.height() / 2 - place(home, "Glossy").centerY()) <= 1);
        // The checkout's gift card row opens the gift cards again; the one chosen there takes its place.
        assertTrue(AppRunner.click(home, home.getString(com.pelvobex.cardslib.R.string.giftCardTitle)));
        assertTrue(AppRunner.click(home, home.getString(com.pelvobex.cardslib.R.string.view_all)));
        assertTrue(AppRunner.click(home, "Corner Coffee"));
        assertTrue(AppRunner.texts(home).toString(), AppRunner.click(home, "$25"));
        ((EditText) home.findViewById(com.pelvobex.cardslib.R.id.phone_number_input)).setText("4155550123");
        assertTrue(AppRunner.click(home, "Done"));
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).containsAll(List.of("Gift Card (Corner Coffee)", "$25.00", "$28.49")));
        // a personalized gift from the same row goes with them
        assertTrue(AppRunner.click(home, home.getString(com.pelvobex.cardslib.R.string.giftCardTitle)));
        personalize(home, "Photo Mug", "11 oz", "Bruno");
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).containsAll(List.of("Gift Card (Corner Coffee)", "Photo Mug", "$43.48")));

        backend.Server.approvePayments = true;
        try {
            CheckoutJobsTest.payAtCheckout(home);
        } finally {
            backend.Server.approvePayments = false;
        }
        List<Map<String, Object>> orders = (List<Map<String, Object>>) AccountJobsTest.standIn(null, "GET", "/order/list").get("orders");
        assertEquals(4348, ((Number) orders.get(0).get("total")).intValue());
        assertEquals("2500", ((Map<String, Object>) orders.get(orders.size() - 1).get("giftcard")).get("value"));
    }

    /** A gift card's other amount: one too long for a number, and one typed then cleared, are refused at Done. */
    @Test
    public void aGiftCardsOtherAmountMustBeInItsRange() throws Exception {
        Activity home = giftList("ada.amount@example.com");
        assertTrue(AppRunner.click(home, home.getString(com.pelvobex.cardslib.R.string.view_all)));
        assertTrue(AppRunner.click(home, "Book Nook"));
        assertTrue(AppRunner.texts(home).toString(), AppRunner.click(home, "other"));
        ((EditText) home.findViewById(com.pelvobex.cardslib.R.id.phone_number_input)).setText("4155550123");
        EditText amount = home.findViewById(com.pelvobex.cardslib.R.id.custom_amount_input);
        for (String typed : new String[] {"99999999999", "40", ""}) {
            amount.setText(typed);
            AppRunner.settle();
        }
        assertTrue(AppRunner.click(home, "Done"));
        assertEquals(home.getString(com.pelvobex.cardslib.R.string.invalid_gift_card_amount), ShadowToast.getTextOfLatestToast());
        assertTrue(amount.isShown());
    }
}
