/*
 * Shows contacts on two swipeable pages: page 0 is a names list and page 1 is an events list, each
 * a recycler layout with its own adapter. A full list passed to setContacts goes to both the
 * ContactFilterController and both layouts. Group and query changes go only to the controller,
 * whose onFiltered listener writes the filtered list back into both layouts. A tap in either
 * adapter removes the contact from that page and forwards its id to the Callback. Horizontal
 * swiping can be switched off with setCanScroll.
 */
package com.pelvobex.lib.screens.contacts.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelvobex.lib.screens.contacts.adapters.AddressContactAdapter;
import com.pelvobex.lib.screens.contacts.adapters.EventContactAdapter;
import com.pelvobex.lib.screens.contacts.adapters.SelectableContactAdapter;
import com.pelvobex.lib.screens.contacts.c.ContactFilterController;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.model.addressbook.GroupType;
import com.pelvobex.lib.screens.contacts.views.recyclerviews.BaseContactsRecyclerViewLayout;
import com.pelvobex.lib.screens.contacts.views.recyclerviews.EventsRecyclerViewLayout;
import com.pelvobex.lib.screens.contacts.views.recyclerviews.NamesRecyclerViewLayout;

import java.util.List;

/**
 * Displays contacts using a view pager
 */
public class ContactsViewPager extends ViewPager {

    /**
     * Receives contact ids from both pages, for a row selection or for a tap on a row's info
     * control.
     */
    public interface Callback {
        void onContactSelected(String contactId);
        void onContactInfoClicked(String contactId);
    }

    private ContactsViewPager.Callback callback;

    /**
     * Both layouts are built before the controller, because the controller's listener and the
     * pager adapter both refer to them.
     */
    private BaseContactsRecyclerViewLayout namesLayout;
    private BaseContactsRecyclerViewLayout eventsLayout;
    /**
     * When false, onInterceptTouchEvent never claims a gesture, so swipes reach the page contents
     * and the pager does not change pages.
     */
    private boolean canScroll = true;

    // Controller to manage the filtering
    private ContactFilterController contactsController;


    public ContactsViewPager(Context context) {
        super(context);
        setupPages();
    }

    public ContactsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPages();
    }

    public void setCallback(ContactsViewPager.Callback callback) {
        this.callback = callback;
    }

    /**
     * Shows the unfiltered list on both pages at once, without waiting for a filter pass.
     * setupPages runs in both constructors, so the controller and layouts already exist here.
     */
    public void setContacts(List<Contact> contacts) {
        contactsController.setContacts(contacts);
        namesLayout.setContacts(contacts);
        eventsLayout.setContacts(contacts);
    }

    /**
     * Removes each given contact from both pages and does not pass the list to the controller.
     */
    public void filterContacts(List<Contact> contacts) {
        namesLayout.removeContacts(contacts);
        eventsLayout.removeContacts(contacts);
    }

    /**
     * Forwards the flag to setRefreshing on both layouts and sets no other state.
     */
    public void setSelectionMode(boolean multiSelect) {
        namesLayout.setRefreshing(multiSelect);
        eventsLayout.setRefreshing(multiSelect);
    }

    /**
     * The argument is used as a contact id, and that one contact is removed from both pages.
     */
    public void applyTextFilter(String contactId) {
        namesLayout.removeContact(contactId);
        eventsLayout.removeContact(contactId);
    }

    /**
     * The result reaches the pages through the onFiltered listener built in setupPages.
     */
    public void filterByGroup(GroupType groupType) {
        contactsController.setGroupType(groupType);
    }

    /**
     * Passes a search query to the filter controller.
     * @param query The search query to apply.
     */
    public void setSearchQuery(String query) {
        contactsController.setQuery(query);
    }

    private void setupPages() {
        // This must run first: the listener below and the pager adapter both use namesLayout and
        // eventsLayout.
        createLayouts();

        // Controller handles filtering for both layouts
        contactsController = new ContactFilterController(true, new ContactFilterController.ContactsListener() {
            @Override
            public void onFiltered(List<Contact> contacts, boolean mediaSet) {
                // When mediaSet is false, the filtered list replaces the contents of both pages.
                // When it is true, the pages are left as they are and the controller's
                // multi-select is turned off.
                if (!mediaSet) {
                    namesLayout.setContacts(contacts);
                    eventsLayout.setContacts(contacts);

                } else {
                    contactsController.setMultiSelect(false);
                }
            }
        });

        // The adapter is set last, once both pages exist.
        setAdapter(new ContactsPagerAdapter());
    }

    private void createLayouts() {
        // Names-page listener. It removes the contact from the names page on a selection and on an
        // info tap, so the events page keeps its copy.
        SelectableContactAdapter.SelectionListener selectionListener = new SelectableContactAdapter.SelectionListener() {
            @Override
            public void onItemSelected(String id) {
                namesLayout.removeContact(id);
                // callback is not checked for null, so setCallback must be called before the user
                // can tap a row.
                callback.onContactSelected(id);
            }

            @Override
            public void onInfoClicked(String id) {
                namesLayout.removeContact(id);
                callback.onContactInfoClicked(id);
            }
        };

        // Events-page listener. It removes the contact only on a selection; an info tap leaves the
        // row in place.
        SelectableContactAdapter.SelectionListener eventSelectionListener = new SelectableContactAdapter.SelectionListener() {
            @Override
            public void onItemSelected(String id) {
                eventsLayout.removeContact(id);
                callback.onContactSelected(id);
            }

            @Override
            public void onInfoClicked(String id) {
                callback.onContactInfoClicked(id);
            }
        };

        namesLayout = new NamesRecyclerViewLayout(getContext(),
                new AddressContactAdapter(getContext(), selectionListener));

        eventsLayout = new EventsRecyclerViewLayout(getContext(),
                new EventContactAdapter(getContext(), eventSelectionListener));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here means the pager never starts a drag, and every touch goes to the
        // child views.
        if (!canScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * Serves the same two layout instances each time a page is instantiated instead of creating
     * new views.
     */
    private class ContactsPagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The page key returned by instantiateItem is the layout view itself, so the view
            // matches its own key.
            return view.equals(o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            switch (position) {
                case 0:
                    container.addView(namesLayout);
                    return namesLayout;
                case 1:
                    container.addView(eventsLayout);
                    return eventsLayout;
                default:
                    // getCount is 2, so only positions 0 and 1 are requested; any other position
                    // falls back to the base implementation.
                    return super.instantiateItem(container, position);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow page order: 0 is the names page and 1 is the events page. Any other
            // position gets null.
            switch (position) {
                case 0:
                    return "A-Z";
                case 1:
                    return "Jan-Dec";
            }
            return null;
        }
    }
}
