package com.pelvobex.cardslib.screens.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.android.ink.CardPhotoJobTest;
import com.pelvobex.android.ink.CardsScreensJobsTest;
import com.pelvobex.cardslib.AccountJobsTest;
import com.pelvobex.cardslib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The address checks of the add-contact form: the app's own check of the characters, and the back
 * end's check of the address, as the address book's form for a first recipient meets them.
 */
@RunWith(RobolectricTestRunner.class)
public class AddContactCheckTest {

    private static List<?> addressBook() throws Exception {
        return (List<?>) CardsScreensJobsTest.standIn("GET", "/addressbook/read").get("recipients");
    }

    /** An address the back end cannot mail to is not saved; the form shows the back end's reason. */
    @Test
    public void addressTheBackEndRejectsShowsItsReason() throws Exception {
        Activity home = AppRunner.home(false);
        AccountJobsTest.logIn(home, "ada.zip@example.com", "s3cret");
        CardsScreensJobsTest.openFromDrawer(home, "Contacts");
        // each field of the form says what it takes
        for (int id : new int[]{R.id.name, R.id.street1, R.id.city, R.id.state, R.id.postalcode}) {
            assertFalse(TextUtils.isEmpty(((TextView) AppRunner.find(home.getWindow().getDecorView(), v -> v.getId() == id)).getHint()));
        }

        CardsScreensJobsTest.saveContactForm(home, "Ada Lovelace", "12 Main St", "Springfield", "IL", "6270");

        assertEquals("That ZIP code does not look right.", ShadowToast.getTextOfLatestToast());
        assertTrue(addressBook().isEmpty());
    }

    /** The address folded into its row after the name is taken up again: a tap opens it to correct the state. */
    @Test
    public void aFoldedAddressOpensAgainToBeCorrected() throws Exception {
        Activity home = AppRunner.home(false);
        AccountJobsTest.logIn(home, "ada.fold@example.com", "s3cret");
        CardsScreensJobsTest.openFromDrawer(home, "Contacts");
        CardPhotoJobTest.tap(home.findViewById(R.id.street1));
        CardsScreensJobsTest.saveContactForm(home, "Ada Lovelace", "12 Main St", "Springfield", "XX", "62701");
        CardPhotoJobTest.tap(home.findViewById(R.id.name));
        CardsScreensJobsTest.frames(home);
        assertEquals("That state does not look right.", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.address_summary).performClick();
        CardsScreensJobsTest.frames(home);
        CardsScreensJobsTest.frames(home);
        TextView state = (TextView) AppRunner.find(home.getWindow().getDecorView(), v -> v.getId() == R.id.state);
        assertTrue(state != null && home.findViewById(R.id.address_form).getAlpha() == 1f);
        state.setText("IL");
        assertTrue(AppRunner.click(home, "Save"));
        assertEquals(1, addressBook().size());
    }

    /** Letters outside printable ASCII stop the save before anything is sent. */
    @Test
    public void addressWithCharactersThePrinterLacksIsNotSent() throws Exception {
        Activity home = AppRunner.home(false);
        AccountJobsTest.logIn(home, "ada.ascii@example.com", "s3cret");
        CardsScreensJobsTest.openFromDrawer(home, "Contacts");

        CardsScreensJobsTest.saveContactForm(home, "Ada Lovelace", "12 Main St", "Zürich", "IL", "62701");

        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).contains(home.getString(R.string.invalid_address)));
        assertTrue(addressBook().isEmpty());
    }
}
