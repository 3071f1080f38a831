package com.pelvobex.cardslib.screens.contacts.helpers;

import com.pelvobex.cardslib.screens.contacts.filters.ContactFilter;
import com.pelvobex.cardslib.screens.contacts.filters.NameFilter;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.lib.model.addressbook.GroupType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the current group and name criteria and reapplies both whenever either one changes.
 */
public class ContactSearcher {

    private List<Contact> contacts = new ArrayList<>();
    private ContactListCallback callback;
    /**
     * "-1" is ContactFilter's sentinel for all groups, so until a group type is set only the name
     * query narrows the list.
     */
    private String groupTypeId = "-1";
    private String query = "";
    private final AtomicInteger filterGeneration = new AtomicInteger();

    public interface ContactListCallback {
        void onContactsChanged(List<Contact> contacts);
    }

    public ContactSearcher(ContactListCallback callback) {
        this.callback = callback;
    }

    /**
     * This does not refilter. A new list shows up only after the next setGroupType or setQuery
     * call.
     */
    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public void setGroupType(GroupType groupType) {
        groupTypeId = groupType.getId();
        applyFilters();
    }

    public void setQuery(String query) {
        this.query = query;
        applyFilters();
    }

    // Filters by group first, then by name
    private void applyFilters() {
        // Each filter publishes asynchronously. The name filter starts inside the group filter's
        // callback, so it always runs on the group result. Only the latest call's result is passed
        // on.
        final int generation = filterGeneration.incrementAndGet();
        new ContactFilter(contacts, new ContactFilter.ContactFilterListener() {
            @Override
            public void onFiltered(List<Contact> filtered) {
                new NameFilter(filtered, new NameFilter.NameFilterListener() {
                    @Override
                    public void onFiltered(List<Contact> filtered) {
                        if (generation == filterGeneration.get()) {
                            callback.onContactsChanged(filtered);
                        }
                    }
                }).filter(query);
            }
        }).filter(groupTypeId);
    }

}
