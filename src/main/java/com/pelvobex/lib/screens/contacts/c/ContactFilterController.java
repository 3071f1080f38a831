package com.pelvobex.lib.screens.contacts.c;

import com.pelvobex.lib.screens.contacts.b.GroupTypeFilter;
import com.pelvobex.lib.screens.contacts.b.NameFilter;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.model.addressbook.GroupType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Aggregates all filters into a single controller class for easy filter logic.
 */
public class ContactFilterController {
    private List<Contact> contacts = new ArrayList<>();
    // "-1" means all group types
    private String groupTypeId = "-1";
    private String query = "";
    private ContactsListener listener;
    private boolean multiSelect = false;
    private final AtomicInteger filterGeneration = new AtomicInteger();

    public ContactFilterController(boolean multiSelect, ContactsListener listener) {
        this.listener = listener;
        this.multiSelect = multiSelect;
    }

    /**
     * Does not refilter. The new contacts are used on the next setGroupType or setQuery call.
     */
    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Refilters at once with the current query.
     */
    public void setGroupType(GroupType type) {
        groupTypeId = type.getId();
        applyFilters();
    }

    public void setQuery(String query) {
        this.query = query;
        applyFilters();
    }

    /**
     * The name filter runs on the group filter's output, so the query only searches the chosen
     * group type. Both passes are asynchronous. The listener hears once both finish for the
     * latest call only, with multiSelect read at that moment.
     */
    private void applyFilters() {
        final int generation = filterGeneration.incrementAndGet();
        new GroupTypeFilter(contacts, new GroupTypeFilter.OnFilteredListener() {
            @Override
            public void onFiltered(List<Contact> filtered) {
                new NameFilter(filtered, new NameFilter.OnFilteredListener() {
                    @Override
                    public void onFiltered(List<Contact> filtered) {
                        if (generation == filterGeneration.get()) {
                            listener.onFiltered(filtered, multiSelect);
                        }
                    }
                }).filter(query);
            }
        }).filter(groupTypeId);
    }

    public interface ContactsListener {
        void onFiltered(List<Contact> contacts, boolean multiSelect);
    }
}
