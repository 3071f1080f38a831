package com.pelvobex.android.ink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelvobex.cardslib.AccountJobsTest;
import com.pelvobex.cardslib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * The user sets the return address from the account screen, as the drawer opens it, against
 * the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnAddressJobTest {

    /**
     * Returns the same home activity the steps ran in, because the account screen and the form
     * open inside it and callers read texts and views from it.
     */
    private static Activity openReturnAddress(String email) throws Exception {
        Activity home = AppRunner.home(false);
        AccountJobsTest.logIn(home, email, "s3cret");
        CardsScreensJobsTest.openFromDrawer(home, home.getString(R.string.account));
        AppRunner.find(home.getWindow().getDecorView(), v -> v.getId() == R.id.return_address_row).performClick();
        // Runs the pending work so the form is up before a caller types into it.
        AppRunner.settle();
        return home;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> mailingAddress() throws Exception {
        return (Map<String, Object>) CardsScreensJobsTest.standIn("GET", "/user/info").get("mailing_address");
    }

    @Test
    public void theSavedReturnAddressIsTheUsersAndShowsOnTheAccountScreen() throws Exception {
        Activity home = openReturnAddress("ada.return@example.com");

        CardsScreensJobsTest.saveContactForm(home, "Ada Lovelace", "12 Main St", "Springfield", "IL", "62701");

        Map<String, Object> saved = mailingAddress();
        assertEquals("Ada Lovelace", saved.get("name"));
        assertEquals("12 Main St", saved.get("street1"));
        // back on the account screen, its return address row shows the address
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains("Ada Lovelace"));
    }

    /** From the checkout's "Add a return address": once saved, the row shows the address in its place. */
    @Test
    public void theReturnAddressAddedAtTheCheckoutShowsThere() throws Exception {
        Activity home = AppRunner.home(false);
        AccountJobsTest.logIn(home, "ada.checkoutreturn@example.com", "s3cret");
        CheckoutJobsTest.checkout(home);
        // Fails here if the checkout shows no such tappable text, rather than going on with no
        // form open.
        assertTrue(AppRunner.click(home, home.getString(R.string.no_return_address)));

        CardsScreensJobsTest.saveContactForm(home, "Grace Hopper", "1 Navy Way", "Arlington", "VA", "22202");

        List<String> texts = AppRunner.texts(home);
        // Both halves matter: the name showing and the placeholder text gone prove the address
        // took the placeholder's place instead of sitting beside it.
        assertTrue(texts.toString(), texts.contains("Grace Hopper") && !texts.contains(home.getString(R.string.no_return_address)));
    }

    @Test
    public void anEmptyStreetIsRefusedAndNothingIsSaved() throws Exception {
        Activity home = openReturnAddress("ada.nostreet@example.com");

        CardsScreensJobsTest.saveContactForm(home, "Ada Lovelace", "", "Springfield", "IL", "62701");

        // the toast lists the missing fields
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Address 1"));
        assertNull(mailingAddress().get("street1"));
    }
}
