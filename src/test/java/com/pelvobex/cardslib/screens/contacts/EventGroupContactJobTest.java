package com.pelvobex.cardslib.screens.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.android.ink.CardsScreensJobsTest;
import com.pelvobex.cardslib.AccountJobsTest;
import com.pelvobex.cardslib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * A contact added from the address book's round add button takes events and groups on its
 * form, against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EventGroupContactJobTest {

    /** The shown text with these words. */
    private static View label(View screen, String words) {
        return AppRunner.find(screen, v -> v instanceof TextView && words.contentEquals(((TextView) v).getText()));
    }

    /** The remove button of the row that shows these words. */
    private static View removeButton(View screen, String words) {
        return AppRunner.find((View) label(screen, words).getParent(), v -> v.getId() == R.id.eventRemove || v.getId() == R.id.group_remove);
    }

    /** Each event and group row shows its words and its remove button; a removed event is not saved, the kept ones are. */
    @Test
    @SuppressWarnings("unchecked")
    public void aNewContactIsSavedWithItsEventAndGroup() throws Exception {
        Activity home = AppRunner.home(false);
        AccountJobsTest.logIn(home, "ada.events@example.com", "s3cret");
        CardsScreensJobsTest.openFromDrawer(home, "Contacts");
        CardsScreensJobsTest.saveContactForm(home, "Ada Lovelace", "12 Main St", "Springfield", "IL", "62701");
        home.findViewById(R.id.add_contact_fab).performClick();
        AppRunner.settle();

        View screen = home.getWindow().getDecorView();
        // the picker's types in the stand-in's order: 1 Anniversary, 2 Christmas
        for (int type : new int[] {1, 2}) {
            assertTrue(AppRunner.click(home, "Add event"));
            AppRunner.find(screen, v -> v.getId() == R.id.event_type_spinner).performClick();
            AppRunner.settle();
            ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            types.performItemClick(types.getChildAt(type), type, types.getAdapter().getItemId(type));
            AppRunner.settle();
            assertTrue(AppRunner.click(home, "Done"));
        }
        assertTrue(AppRunner.click(home, "Add to group"));
        // the group picker's title, and its Cancel and Done side by side
        View cancel = label(screen, "Cancel");
        View done = label(screen, "Done");
        assertTrue(label(screen, "Choose a group") != null && cancel.getTop() == done.getTop() && cancel.getRight() <= done.getLeft());
        assertTrue(AppRunner.click(home, "Done"));

        for (String words : List.of("Add a birthday", "Anniversary:", "Christmas:", "Add to a group", "Family")) {
            assertTrue(words + AppRunner.texts(home), label(screen, words).getHeight() > 0);
        }
        for (String row : List.of("Anniversary:", "Family")) {
            assertTrue(row, removeButton(screen, row).getWidth() > 0 && removeButton(screen, row).getHeight() > 0);
        }
        removeButton(screen, "Christmas:").performClick();
        AppRunner.settle();
        assertFalse(AppRunner.texts(home).contains("Christmas:"));

        CardsScreensJobsTest.saveContactForm(home, "Charles Babbage", "5 Elm St", "Springfield", "IL", "62701");
        Map<String, Object> saved = null;
        for (Object contact : (List<Object>) CardsScreensJobsTest.standIn("GET", "/addressbook/read").get("recipients")) {
            saved = "Charles Babbage".equals(((Map<String, Object>) contact).get("name")) ? (Map<String, Object>) contact : saved;
        }
        List<Map<String, Object>> events = (List<Map<String, Object>>) saved.get("events");
        assertEquals(1, events.size());
        assertEquals("2", events.get(0).get("event_type_id"));
        assertEquals("1", ((List<Map<String, Object>>) saved.get("groups")).get(0).get("group_type_id"));
    }

    /** A second group row changed to another group: the contact is saved with the first row's group and the new one. */
    @Test
    @SuppressWarnings("unchecked")
    public void aChangedGroupRowKeepsTheRowsBeforeIt() throws Exception {
        Activity home = AppRunner.home(false);
        AccountJobsTest.logIn(home, "ada.groups@example.com", "s3cret");
        CardsScreensJobsTest.openFromDrawer(home, "Contacts");
        CardsScreensJobsTest.saveContactForm(home, "Ada Lovelace", "12 Main St", "Springfield", "IL", "62701");
        home.findViewById(R.id.add_contact_fab).performClick();
        AppRunner.settle();
        // Family, then Friends, each the first group left in the picker
        for (int i = 0; i < 2; i++) {
            assertTrue(AppRunner.click(home, "Add to group"));
            assertTrue(AppRunner.click(home, "Done"));
        }
        // the Friends row changed to Work, the one group left
        assertTrue(AppRunner.click(home, "Friends"));
        assertTrue(AppRunner.click(home, "Done"));
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).containsAll(List.of("Family", "Work")));

        CardsScreensJobsTest.saveContactForm(home, "Charles Babbage", "5 Elm St", "Springfield", "IL", "62701");
        List<Object> groups = null;
        for (Object contact : (List<Object>) CardsScreensJobsTest.standIn("GET", "/addressbook/read").get("recipients")) {
            groups = "Charles Babbage".equals(((Map<String, Object>) contact).get("name")) ? (List<Object>) ((Map<String, Object>) contact).get("groups") : groups;
        }
        assertEquals(2, groups.size());
    }
}
