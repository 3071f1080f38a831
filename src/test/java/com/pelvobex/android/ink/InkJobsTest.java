package com.pelvobex.android.ink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelvobex.android.ink.activities.InkActivity;
import com.pelvobex.android.ink.screens.category.twowayview.TwoWayView;
import com.pelvobex.cardslib.screens.InkOrderHistoryDetailFragment;
import com.pelvobex.cardslib.screens.categories.notificationcenter.InkNotificationView;
import com.pelvobex.cardslib.screens.nux.NuxButtonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's jobs as a user reaches them: from the launcher, or from the intent Android delivers
 * for a deep link, against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InkJobsTest {

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Activity deepLink(String path) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(string(R.string.app_deeplink_schema) + "://" + path));
        return AppRunner.follow(AppRunner.start(view));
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
     * The Nux pages, then home with the stand-in's notification strip and visible
     * categories; the next start goes straight home.
     */
    @Test
    public void startLeadsThroughTheNuxToTheCategories() {
        Activity nux = AppRunner.launch();
        assertNotNull(AppRunner.find(nux.getWindow().getDecorView(), v -> v instanceof NuxButtonView));

        Activity home = AppRunner.home(nux, false);

        assertTrue(home instanceof InkActivity);
        List<String> texts = AppRunner.textsScrolled(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("New birthday cards are here", "Birthday", "Thank You", "Love")));
        assertFalse(texts.contains("Holiday"));
        // the drawer button shows its word, in white on the blue bar, not a grey square
        Drawable menu = ((Toolbar) AppRunner.find(home.getWindow().getDecorView(), v -> v.getId() == R.id.toolbar)).getNavigationIcon();
        assertTrue(menu.getIntrinsicWidth() > menu.getIntrinsicHeight() && Color.luminance(((PorterDuffColorFilter) menu.getColorFilter()).getColor()) > 0.9f);
        // a category's title keeps a margin from the screen's edge
        TextView title = (TextView) AppRunner.find(home.getWindow().getDecorView(), v -> v.getId() == R.id.category_title);
        int[] at = new int[2];
        title.getLocationOnScreen(at);
        assertTrue(at[0] + title.getTotalPaddingLeft() > 0);
        // and its subtitle lies under it
        assertTrue(((View) title.getParent()).findViewById(R.id.category_subtitle).getTop() >= title.getBottom());

        Activity again = AppRunner.launch();
        assertNull(AppRunner.find(again.getWindow().getDecorView(), v -> v instanceof NuxButtonView));
        assertTrue(AppRunner.next() instanceof InkActivity);
    }

    /** A new user's campaign link, handed on by Facebook at the first start, shows the campaign page, whose button opens the hidden holiday shelf. */
    @Test
    public void campaignLinkOpensTheHolidayShelf() {
        Bundle appLink = new Bundle();
        appLink.putString("target_url", string(R.string.app_deeplink_schema) + "://nux/campaign/2");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("al_applink_data", appLink);
        Activity nux = AppRunner.start(launcher);

        assertTrue(AppRunner.click(nux, "Send a holiday card"));

        Activity home = AppRunner.follow(nux);
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains("Holiday"));
        TwoWayView shelf = (TwoWayView) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof TwoWayView);
        assertEquals(1, shelf.getAdapter().getItemCount());
    }

    /** A new user's campaign link whose id is a word, handed on by Facebook at the first start, shows the Nux as a start without a link does. */
    @Test
    public void campaignLinkWithAWordForItsIdShowsTheNux() {
        Bundle appLink = new Bundle();
        appLink.putString("target_url", string(R.string.app_deeplink_schema) + "://nux/campaign/holiday");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("al_applink_data", appLink);
        Activity nux = AppRunner.start(launcher);

        assertNotNull(AppRunner.texts(nux).toString(), AppRunner.find(nux.getWindow().getDecorView(), v -> v instanceof NuxButtonView));
    }

    /**
     * On a first start a link with a promo code leads through the Nux home and tells of
     * its code; a card addressed to a new contact reaches the checkout at the code's price.
     */
    @Test
    public void aFirstStartFromALinkReachesTheCheckout() {
        Activity first = AppRunner.home(deepLink("home?promo_code=WELCOME10"), false);
        Activity home = AppRunner.follow(first);
        // the system stops the main screen that the link's own page opened over
        if (home != first) AppRunner.cover(first);
        assertTrue(AppRunner.texts(home).toString(), AppRunner.click(home, "Close"));

        CheckoutJobsTest.checkout(home);

        List<String> texts = AppRunner.texts(home);
        assertTrue(texts.toString(), texts.contains("Ada Lovelace") && texts.contains("$3.14"));
    }

    /** A message of the notification strip is hidden from its menu, at the back end too. */
    @Test
    public void notificationStripMenuHidesTheMessage() {
        Activity home = AppRunner.home(false);
        View strip = AppRunner.find(home.getWindow().getDecorView(),
                v -> v instanceof InkNotificationView && AppRunner.texts(v).contains("Birthdays"));
        View info = strip.findViewById(R.id.notification_info_button);
        assertTrue(info.getWidth() > 0 && info.getHeight() > 0);
        // the info button and the next arrow show their words, not bare squares
        ViewGroup center = (ViewGroup) strip.getParent().getParent();
        for (View button : List.of(info, center.getChildAt(3))) assertTrue(((ImageView) button).getDrawable().getIntrinsicWidth() > ((ImageView) button).getDrawable().getIntrinsicHeight());
        // the strip's next arrow shows the Credits entry, its words clear of the back arrow
        center.getChildAt(3).performClick();
        CardsScreensJobsTest.frames(home);
        TextView words = (TextView) AppRunner.find(center, v -> v instanceof TextView && "Save with card credits".equals(((TextView) v).getText().toString()));
        int[] text = new int[2];
        int[] back = new int[2];
        words.getLocationOnScreen(text);
        center.getChildAt(2).getLocationOnScreen(back);
        assertTrue(text[0] + words.getTotalPaddingLeft() + words.getLayout().getLineLeft(0) >= back[0] + center.getChildAt(2).getWidth());
        info.performClick();
        AppRunner.settle();

        assertTrue(AppRunner.texts(home).toString(), AppRunner.click(home, string(R.string.notification_info_menu_action)));

        assertFalse(AppRunner.texts(home).contains("Birthdays"));
        assertTrue(AppRunner.texts(home).contains("Credits"));
    }

    /** A category opens its shelf of cards, under the category's title. */
    @Test
    public void categoryOpensItsShelf() {
        Activity home = AppRunner.home(false);

        assertTrue(AppRunner.click(home, "Birthday"));

        TwoWayView shelf = (TwoWayView) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof TwoWayView);
        assertNotNull(shelf);
        assertEquals(6, shelf.getAdapter().getItemCount());
        // each card's favourite button shows its word, not a grey square
        Drawable favorite = ((ImageView) shelf.getChildAt(0).findViewById(R.id.ImageView_ink_card_shelf_product_favorite_button)).getDrawable();
        assertTrue(favorite.getIntrinsicWidth() > favorite.getIntrinsicHeight());
        View title = AppRunner.find(home.getWindow().getDecorView(), v -> v.getId() == R.id.toolbar_title && AppRunner.texts(v).contains("Birthday"));
        assertTrue(title.getGlobalVisibleRect(new Rect()));
    }

    /**
     * The bulk deep link opens bulk credits with the stand-in's options, in the app's currency
     * on a UK device, classic or premium; with a card kept, "Buy" asks to confirm the purchase.
     */
    @Test
    public void bulkLinkOpensBulkCredits() throws Exception {
        Activity home = AppRunner.home(false);
        com.pelvobex.cardslib.AccountJobsTest.logIn(home, "ann.link@example.com", "s3cret");
        backend.Server.approvePayments = true;
        try {
            com.pelvobex.cardslib.AccountJobsTest.standIn(null, "GET", "/billing/cc/create", "payment_token", "card-nonce-4242");
        } finally {
            backend.Server.approvePayments = false;
        }
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.UK);
        try {
            Activity screen = deepLink("bulk");

            assertTrue(screen instanceof InkActivity);
            String savings = String.format(string(R.string.savings_format), 10);
            assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).containsAll(List.of(savings, "$26.91")));
            // "What are credits?" shows its words on their own ground; a tap on them closes it
            assertTrue(AppRunner.click(screen, string(R.string.ink_bulk_credits_info_button_text)));
            assertNotNull(((View) screen.findViewById(R.id.bulk_credits_info_text).getParent()).getBackground());
            assertTrue(AppRunner.click(screen, string(R.string.ink_bulk_credits_info_description)));
            assertFalse(AppRunner.texts(screen).contains(string(R.string.ink_bulk_credits_info_description)));
            assertTrue(AppRunner.click(screen, "Switch to Premium Cards"));
            String premium = String.format(string(R.string.bulk_summary_format), 10, string(R.string.premium_cards), 10);
            assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).containsAll(List.of(premium, "$35.91")));
            // the premium price's info button shows its word, whole
            ImageView info = (ImageView) AppRunner.find(screen.findViewById(R.id.bottom_container), v -> v instanceof ImageView);
            assertTrue(info.getDrawable().getIntrinsicWidth() > info.getDrawable().getIntrinsicHeight() && info.getWidth() >= info.getDrawable().getIntrinsicWidth());
            // it opens the panel that tells what premium is; a tap on the panel closes it
            info.performClick();
            assertTrue(AppRunner.click(screen, string(R.string.premiumTemplateInfoAlt)));
            assertFalse(AppRunner.texts(screen).contains(string(R.string.premiumTemplateInfoAlt)));
            assertTrue(AppRunner.click(screen, string(R.string.paymentCtaDefaultText)));
            assertTrue(screen.findViewById(R.id.bulk_credits_purchase_confirm_btn).isShown());
            // Back closes the confirmation, and then leads home, with its categories.
            screen.onBackPressed();
            AppRunner.settle();
            screen.onBackPressed();
            AppRunner.settle();
            assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).containsAll(List.of("Birthday", "Thank You")));
        } finally {
            Locale.setDefault(device);
        }
    }

    /**
     * A guest's "Payment" on the bulk link's screen opens the log-in; signed up there,
     * the guest is back on bulk credits, pays by card for the 10 credits it shows and has them.
     */
    @Test
    public void aGuestSignsUpAtBulkCreditsAndBuys() throws Exception {
        AppRunner.home(false);
        Activity screen = deepLink("bulk");
        assertTrue(AppRunner.click(screen, string(R.string.paymentCtaButtonText)));
        assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).contains(string(R.string.guestHint)));
        com.pelvobex.cardslib.AccountJobsTest.enter(screen, "guest.bulk@example.com");

        assertTrue(AppRunner.texts(screen).toString(), AppRunner.click(screen, string(R.string.paymentCtaButtonText)));
        backend.Server.approvePayments = true;
        try {
            CheckoutJobsTest.enterCardOption(screen);
            assertTrue(AppRunner.texts(screen).toString(), AppRunner.click(screen, string(R.string.paymentCtaDefaultText)));
            screen.findViewById(R.id.bulk_credits_purchase_confirm_btn).performClick();
            AppRunner.settle();
        } finally {
            backend.Server.approvePayments = false;
        }
        assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).contains(String.format(string(R.string.credits_added_format), 10)));
        Map<String, Object> user = com.pelvobex.cardslib.AccountJobsTest.standIn(null, "GET", "/user/info");
        assertEquals("guest.bulk@example.com", user.get("email"));
        assertEquals(10.0, user.get("credit_count"));
    }

    /** The toolbar's toggle opens the drawer, whose settings item shows and opens settings and legal. */
    @Test
    public void drawerOpensSettings() {
        Activity home = AppRunner.home(false);
        DrawerLayout drawer = (DrawerLayout) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof DrawerLayout);
        View toggle = AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof ImageButton && v.getParent() instanceof Toolbar);
        assertTrue(toggle.getGlobalVisibleRect(new Rect()));
        toggle.performClick();
        CardsScreensJobsTest.frames(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        assertTrue(AppRunner.scrollTo(home, string(R.string.settings_and_legal)));
        View item = AppRunner.find(drawer, v -> v instanceof TextView && string(R.string.settings_and_legal).contentEquals(((TextView) v).getText()));
        assertTrue(item.getGlobalVisibleRect(new Rect()));
        assertTrue(AppRunner.click(home, string(R.string.settings_and_legal)));
        // The tap closes the drawer and the menu item opens when it has slid shut.
        CardsScreensJobsTest.frames(home);

        assertTrue(AppRunner.texts(home).contains(RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.settings_legal)[0]));
    }

    /** A checkout discount link says the discount is saved, on a dialog with worded buttons. */
    @Test
    public void discountLinkSaysTheDiscountIsSaved() {
        AppRunner.home(false);

        Activity screen = deepLink("discount/checkout/SAVE1");

        assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).containsAll(List.of("Your discount is saved", "Close", "Shop cards")));
        assertTrue(AppRunner.click(screen, "Close"));
        assertFalse(AppRunner.texts(screen).contains("Your discount is saved"));
    }

    /** A promo link asks to apply its code and then tells the credits it gave. */
    @Test
    public void promoLinkTellsTheCreditsItGave() {
        AppRunner.home(false);

        Activity screen = deepLink("promo/FREECARD");
        // the launcher hands links on lowercased (IntentHelper.openInternalDeepLink)
        assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).contains("freecard"));
        assertTrue(AppRunner.click(screen, string(android.R.string.ok)));

        assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).contains(String.format(string(R.string.promo_credits_message), 1)));
    }

    /**
     * A past order's deep link opens that order. A recipient's row opens its options;
     * its address opens to be edited; its card cancelled, the order shows and is headed by the other
     * recipient only, and the back end cancelled it.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void orderLinkOpensThePastOrder() throws Exception {
        AppRunner.home(false);
        String contact = CardsScreensJobsTest.addContact();
        Map<String, Object> bob = CardsScreensJobsTest.standIn("GET", "/addressbook/create", "name", "Bob Babbage", "street1", "3 Elm St",
                "city", "Springfield", "state", "IL", "postalcode", "62702", "country", "United States");
        backend.Server.approvePayments = true;
        Map<String, Object> paid;
        try {
            paid = CardsScreensJobsTest.standIn("POST", "/billing/card/process", "subproduct_id", "101", "quantity", "1",
                    "addressbook_ids", contact + "," + ((Map<String, Object>) bob.get("address")).get("id"));
        } finally {
            backend.Server.approvePayments = false;
        }

        Activity screen = deepLink("order/" + paid.get("order_id"));

        assertNotNull(shown(screen, InkOrderHistoryDetailFragment.class));
        assertTrue(AppRunner.texts(screen).contains("Ada Lovelace"));

        assertTrue(AppRunner.click(screen, "Bob Babbage"));
        assertTrue(AppRunner.click(screen, "Change address"));
        assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).contains(string(R.string.editContactTitle)));
        screen.onBackPressed();
        AppRunner.settle();
        assertTrue(AppRunner.click(screen, "Bob Babbage"));
        assertTrue(AppRunner.texts(screen).toString(), AppRunner.click(screen, "Cancel"));
        assertTrue(AppRunner.click(screen, "Yes"));
        assertTrue(AppRunner.click(screen, "OK"));
        List<String> texts = AppRunner.texts(screen);
        assertTrue(texts.toString(), texts.contains("Ada Lovelace") && !texts.contains("Bob Babbage"));
        assertFalse(texts.toString(), texts.contains(String.format(string(R.string.order_detail_recipient_count_title), 2)));
        Map<String, Object> order = (Map<String, Object>) ((List<Object>) CardsScreensJobsTest.standIn("GET", "/order/list").get("orders")).get(0);
        assertEquals("canceled", ((Map<String, Object>) ((List<Object>) order.get("prints")).get(1)).get("status"));
    }

    /** Settings flung down and back up a page at a time shows each photo source's row under its own name. */
    @Test
    public void settingsRowsKeepTheirNamesWhenScrolled() {
        Activity home = AppRunner.home(false);
        CardsScreensJobsTest.openFromDrawer(home, string(R.string.settings_and_legal));
        android.widget.ListView list = home.findViewById(R.id.settings_list);
        List<String> sources = List.of("Facebook", "Instagram", "Dropbox", "Google Drive");
        for (int step = 0; step < 12; step++) {
            list.scrollListBy(step < 6 ? list.getHeight() : -list.getHeight());
            for (int i = 0; i < list.getChildCount(); i++) {
                int source = list.getFirstVisiblePosition() + i - 6;
                if (source >= 0 && source < sources.size()) {
                    assertTrue(AppRunner.texts(list.getChildAt(i)).toString(), AppRunner.texts(list.getChildAt(i)).contains(sources.get(source)));
                }
            }
        }
    }
}
