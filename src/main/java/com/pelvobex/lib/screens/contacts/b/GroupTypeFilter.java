/*
 * Narrows a contact list to the contacts that belong to a given group type id, or passes the whole
 * list through for "-1". Filter.filter runs performFiltering off the main thread and then
 * publishResults on it. publishResults hands the result list to the OnFilteredListener given at
 * construction. The source list is only read, and every later filter call searches that same list.
 */
package com.pelvobex.lib.screens.contacts.b;

import android.widget.Filter;

import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.screens.contacts.models.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Individual filter for group types
 */
public class GroupTypeFilter extends Filter {
    private List<Contact> contacts;
    private OnFilteredListener listener;

    public GroupTypeFilter(List<Contact> contacts, OnFilteredListener listener) {
        this.contacts = contacts;
        this.listener = listener;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        final FilterResults results = new FilterResults();
        List<Contact> contactList;
        // "-1" selects every contact regardless of group type
        if (constraint.equals("-1")) {
            // The caller's own list instance goes to the listener here, not a new list.
            contactList = contacts;
            results.count = contactList.size();
            results.values = contactList;

        } else {
            // Source order is kept, and a contact is added once even when several of its groups
            // match.
            contactList = new ArrayList<>();
            for (int i = 0; i < contacts.size(); i++) {
                Contact contact = contacts.get(i);
                if (containsGroupType(contact, (String) constraint)) {
                    contactList.add(contact);
                }
            }
            results.count = contactList.size();
            results.values = contactList;
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        listener.onFiltered((List<Contact>) results.values);
    }

    /**
     * Returns true at the first group whose type id equals groupTypeId. A contact with no groups,
     * or with none matching, gives false; for groups typed "2" and "5", asking for "5" is true on
     * the second check.
     */
    private static boolean containsGroupType(Contact contact, String groupTypeId) {
        final List<Group> groups = contact.getGroups();
        if (groups.isEmpty()) {
            return false;
        } else {
            for (int i = 0; i < groups.size(); i ++) {
                if (groups.get(i).getGroupTypeId().equals(groupTypeId)) {
                    return true;
                }
            }
            return false;
        }
    }

    public interface OnFilteredListener {
        void onFiltered(List<Contact> filtered);
    }
}
