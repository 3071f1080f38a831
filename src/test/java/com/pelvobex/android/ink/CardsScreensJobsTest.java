package com.pelvobex.android.ink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.android.ink.screens.category.InkCardShelfAdapter;
import com.pelvobex.cardslib.AccountJobsTest;
import com.pelvobex.cardslib.AccountJobsTest;
import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.screens.contacts.views.ContactsCTAView;
import com.pelvobex.cardslib.screens.mycards.InkDeleteActionView;
import com.pelvobex.cardslib.screens.mycards.InkMyCardsDraftsView;
import com.pelvobex.cardslib.screens.mycards.MyCardsOrdersView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Jobs of the card screens as the app reaches them, against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsScreensJobsTest {

    /** A call to the stand-in for the account the app signed in with, as set-up data. */
    public static Map<String, Object> standIn(String method, String path, String... params) throws Exception {
        return AccountJobsTest.standIn(null, method, path, params);
    }

    @SuppressWarnings("unchecked")
    public static String addContact() throws Exception {
        Map<String, Object> saved = standIn("GET", "/addressbook/create", "name", "Ada Lovelace", "street1", "12 Main St",
                "city", "Springfield", "state", "IL", "postalcode", "62701", "country", "United States");
        return String.valueOf(((Map<String, Object>) saved.get("address")).get("id"));
    }

    /** Opens the drawer as the toolbar's menu button does and taps the entry. */
    public static void openFromDrawer(Activity home, String entry) {
        DrawerLayout drawer = (DrawerLayout) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof DrawerLayout);
        drawer.openDrawer(GravityCompat.START);
        frames(home);
        RecyclerView menu = (RecyclerView) AppRunner.find(drawer, v -> v instanceof RecyclerView && v.getId() == R.id.navMenuRecycler);
        for (int i = 0; i < menu.getAdapter().getItemCount() && !AppRunner.texts(menu).contains(entry); i++) {
            menu.scrollToPosition(i);
            AppRunner.settle();
        }
        assertTrue(entry + AppRunner.texts(home), AppRunner.click(home, entry));
        frames(home);
    }

    /** Draws frames as the screen does, so that the drawer slides to its end, then lets the app run. */
    public static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        AppRunner.settle();
    }

    /** Types a contact into the shown add-contact form and taps its save button. */
    public static void saveContactForm(Activity home, String name, String street, String city, String state, String zip) {
        View screen = home.getWindow().getDecorView();
        ((TextView) AppRunner.find(screen, v -> v.getId() == R.id.name)).setText(name);
        ((TextView) AppRunner.find(screen, v -> v.getId() == R.id.street1)).setText(street);
        ((TextView) AppRunner.find(screen, v -> v.getId() == R.id.city)).setText(city);
        ((TextView) AppRunner.find(screen, v -> v.getId() == R.id.state)).setText(state);
        ((TextView) AppRunner.find(screen, v -> v.getId() == R.id.postalcode)).setText(zip);
        assertTrue(AppRunner.texts(home).toString(), AppRunner.click(home, "Save"));
    }

    /** An empty address book opens the form for a first recipient; the saved contact is listed and kept by the back end. */
    @Test
    @SuppressWarnings("unchecked")
    public void firstContactIsSavedAndListed() throws Exception {
        Activity home = AppRunner.home(false);
        AccountJobsTest.logIn(home, "ada.first@example.com", "s3cret");
        openFromDrawer(home, "Contacts");

        saveContactForm(home, "Ada Lovelace", "12 Main St", "Springfield", "IL", "62701");

        List<Object> book = (List<Object>) standIn("GET", "/addressbook/read").get("recipients");
        assertEquals(1, book.size());
        assertEquals("Ada Lovelace", ((Map<String, Object>) book.get(0)).get("name"));
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains("Ada Lovelace"));
    }

    /** An order of card 101 to the contact, paid at the stand-in as set-up data. */
    public static Map<String, Object> paidOrder(String contact) throws Exception {
        backend.Server.approvePayments = true;
        try {
            return standIn("POST", "/billing/card/process", "subproduct_id", "101", "addressbook_ids", contact, "quantity", "1");
        } finally {
            backend.Server.approvePayments = false;
        }
    }

    /** The recipients' bar reads in white on its colour, grey until a recipient is chosen, coloured then. */
    @Test
    public void theRecipientsBarReadsInBothStates() {
        Activity home = AppRunner.home(false);
        CheckoutJobsTest.card(home, "Premium");
        saveContactForm(home, "Ada Lovelace", "12 Main St", "Springfield", "IL", "62701");
        View bar = AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof ContactsCTAView);
        int chosen = ((ColorDrawable) bar.getBackground()).getColor();
        assertTrue(AppRunner.click(home, "Ada Lovelace"));
        int none = ((ColorDrawable) bar.getBackground()).getColor();
        assertTrue(Color.luminance(chosen) < 0.5f && Color.luminance(none) < 0.5f && chosen != none);
    }

    /** My cards lists a paid order. */
    @Test
    public void myCardsListsThePaidOrder() throws Exception {
        Activity home = AppRunner.home(false);
        AccountJobsTest.logIn(home, "ada.orders@example.com", "s3cret");
        paidOrder(addContact());

        openFromDrawer(home, "My cards");

        MyCardsOrdersView orders = (MyCardsOrdersView) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof MyCardsOrdersView);
        assertNotNull(orders);
        RecyclerView list = (RecyclerView) AppRunner.find(orders, v -> v instanceof RecyclerView);
        assertTrue(list.getAdapter().getItemCount() >= 1);
        // the Orders / Drafts tabs have room to be tapped; Drafts brings its page on screen
        View tabs = home.findViewById(R.id.my_cards_tabs);
        assertTrue(tabs.getHeight() > 0);
        assertTrue(AppRunner.click(tabs, "Drafts"));
        frames(home);
        assertTrue(AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof InkMyCardsDraftsView).getGlobalVisibleRect(new Rect()));
        // back on Orders, the order's row shows its recipient on screen (no tick box or delete button), and a tap on its card opens the order
        assertTrue(AppRunner.click(tabs, "Orders"));
        frames(home);
        TextView name = (TextView) AppRunner.find(list, v -> v.getId() == R.id.card_date_text);
        assertTrue(AppRunner.texts(list).toString(), name != null && "Ada Lovelace".contentEquals(name.getText()) && name.getGlobalVisibleRect(new Rect()));
        assertTrue(AppRunner.find(list, v -> v.getId() == R.id.card_check_box || v.getId() == R.id.card_delete_button) == null);
        AppRunner.find(list, v -> v.getId() == R.id.card_image).performClick();
        AppRunner.settle();
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains(home.getString(R.string.order_detail_options)));
        // there the drawer's My cards, the entry already chosen, closes the drawer
        openFromDrawer(home, "My cards");
        assertTrue(!((DrawerLayout) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof DrawerLayout)).isDrawerOpen(GravityCompat.START));
    }

    /** The home screen's search finds the matching cards and shows them on a shelf. */
    @Test
    public void searchShowsTheMatchingCards() {
        Activity home = AppRunner.home(false);
        Toolbar toolbar = (Toolbar) AppRunner.find(home.getWindow().getDecorView(),
                v -> v instanceof Toolbar && ((Toolbar) v).getMenu().findItem(R.id.menu_search) != null);
        toolbar.getMenu().performIdentifierAction(R.id.menu_search, 0);
        AppRunner.settle();

        EditText input = (EditText) AppRunner.find(home.getWindow().getDecorView(), v -> v.getId() == R.id.search_bar_input);
        input.setText("roses");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.settle();

        RecyclerView shelf = (RecyclerView) AppRunner.find(home.getWindow().getDecorView(),
                v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof InkCardShelfAdapter);
        assertNotNull(AppRunner.texts(home).toString(), shelf);
        assertEquals(1, shelf.getAdapter().getItemCount());
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains("Search Results"));
    }

    /** My cards' order search finds the order by its recipient's name, and says when none matches. */
    @Test
    public void orderSearchFindsTheOrderByRecipient() throws Exception {
        Activity home = AppRunner.home(false);
        AccountJobsTest.logIn(home, "ada.search@example.com", "s3cret");
        paidOrder(addContact());
        openFromDrawer(home, "My cards");

        View actions = AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof InkDeleteActionView);
        actions.findViewById(R.id.primary_icon).performClick();
        AppRunner.settle();
        EditText field = (EditText) AppRunner.find(home.getWindow().getDecorView(), v -> v.getId() == R.id.editTextSearchOrders);
        field.setText("lovelace");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.settle();

        RecyclerView results = (RecyclerView) AppRunner.find(home.getWindow().getDecorView(), v -> v.getId() == R.id.recyclerResults);
        assertEquals(1, results.getAdapter().getItemCount());
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains(
                String.format(home.getString(R.string.one_order_was_found), 1)));
        // the count's words stand off the screen's left edge
        assertTrue(((TextView) home.findViewById(R.id.textResultCount)).getTotalPaddingLeft() > 0);

        field.setText("nobody");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.settle();
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains("No orders match your search."));
    }

    /** A guest's add-contact form offers to log in, and its link opens the login. */
    @Test
    public void guestContactFormLinksToTheLogin() {
        Activity home = AppRunner.home(false);
        CheckoutJobsTest.card(home, "Premium");

        String offer = home.getString(R.string.login_prompt);
        TextView prompt = (TextView) AppRunner.find(home.getWindow().getDecorView(), v -> v instanceof TextView && offer.equals(((TextView) v).getText().toString()));
        assertNotNull(AppRunner.texts(home).toString(), prompt);
        // A finger on the link's words, as the link's movement method reads it.
        int at = offer.indexOf("Log in") + 2;
        float x = prompt.getLayout().getPrimaryHorizontal(at) + prompt.getTotalPaddingLeft();
        float y = prompt.getLayout().getLineBaseline(prompt.getLayout().getLineForOffset(at)) - 2 + prompt.getTotalPaddingTop();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            prompt.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        AppRunner.settle();

        assertTrue(home.findViewById(R.id.view_login_edittext).isShown());
    }
}
