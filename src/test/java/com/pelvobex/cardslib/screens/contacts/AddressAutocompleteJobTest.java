package com.pelvobex.cardslib.screens.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.android.ink.CardsScreensJobsTest;
import com.pelvobex.cardslib.AccountJobsTest;
import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.screens.contacts.views.PlacesAutoCompleteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowFilter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The add-contact form's street field suggests addresses from the address autocomplete service
 * (ApiConfig.smartyUrl, the back-end stand-in) as the user types, and a picked one fills the form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressAutocompleteJobTest.DeviceFilter.class)
public class AddressAutocompleteJobTest {

    /**
     * Robolectric's Filter filters and publishes at once, on the caller's thread; a device's
     * filters on a thread of its own and publishes later on the main thread, as the field expects.
     */
    @Implements(Filter.class)
    public static class DeviceFilter extends ShadowFilter {
        @RealObject
        private Filter real;

        @Implementation
        protected void filter(CharSequence constraint, Filter.FilterListener listener) {
            reflector(FilterReflector.class, real).filter(constraint, listener);
        }

        @ForType(Filter.class)
        interface FilterReflector {
            @Direct
            void filter(CharSequence constraint, Filter.FilterListener listener);
        }
    }

    private static String field(View screen, int id) {
        return ((TextView) AppRunner.find(screen, v -> v.getId() == id)).getText().toString();
    }

    @Test
    public void aPickedSuggestionFillsTheAddressFields() throws Exception {
        Activity home = AppRunner.home(false);
        AccountJobsTest.logIn(home, "ada.suggest@example.com", "s3cret");
        CardsScreensJobsTest.openFromDrawer(home, "Contacts");
        View screen = home.getWindow().getDecorView();

        PlacesAutoCompleteTextView street = (PlacesAutoCompleteTextView) AppRunner.find(screen, v -> v.getId() == R.id.street1);
        street.requestFocus();
        street.setText("12 Ma");
        AppRunner.settle();
        // Once the suggestions are in, the field shows its drop-down if its window is shown and has
        // the focus; Robolectric's window is never shown, so it is shown here as the field does.
        street.showDropDown();
        AppRunner.settle();

        // the drop-down lists the two known addresses that start with the typed text
        ListView list = (ListView) AppRunner.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                v -> v instanceof ListView);
        assertEquals(Arrays.asList("12 Main St  Springfield IL 62701", "12 Maple Ave  Portland OR 97205"), AppRunner.texts(list));
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        AppRunner.settle();

        assertEquals("12 Maple Ave", field(screen, R.id.street1));
        assertEquals("Portland", field(screen, R.id.city));
        assertEquals("OR", field(screen, R.id.state));
        assertEquals("97205", field(screen, R.id.postalcode));

        // the picked address is one the back end mails to: the contact is saved with it
        CardsScreensJobsTest.saveContactForm(home, "Ada Lovelace", "12 Maple Ave", "Portland", "OR", "97205");
        Map<?, ?> saved = (Map<?, ?>) ((List<?>) CardsScreensJobsTest.standIn("GET", "/addressbook/read").get("recipients")).get(0);
        assertEquals("OR", saved.get("state"));
        // the list shows the contact, and the round add button covers neither it nor the tabs
        Rect row = new Rect(), fab = new Rect(), tabs = new Rect();
        assertTrue(AppRunner.find(screen, v -> v instanceof TextView && "Ada Lovelace".contentEquals(((TextView) v).getText())).getGlobalVisibleRect(row));
        assertTrue(screen.findViewById(R.id.add_contact_fab).getGlobalVisibleRect(fab));
        assertTrue(screen.findViewById(R.id.contacts_tab_layout).getGlobalVisibleRect(tabs));
        assertFalse(Rect.intersects(row, fab) || Rect.intersects(tabs, fab));
        // the search field's icon stays hidden with the field until the search is opened
        assertNull(AppRunner.find(screen, v -> v.getId() == R.id.contacts_search_icon));
    }
}
