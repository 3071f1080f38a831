/*
 * Filters a list of contacts by group type using Android's Filter. Calling filter runs
 * performFiltering off the main thread, then publishResults on the main thread, which hands the
 * resulting list to the ContactFilterListener. The constraint is a group type id, and a contact
 * passes when any one of its groups carries that id. The special id "-1" passes the whole list
 * through unchanged.
 */
package com.pelvobex.cardslib.screens.contacts.filters;

import android.widget.Filter;

import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.screens.contacts.models.Group;

import java.util.ArrayList;
import java.util.List;

public class ContactFilter extends Filter {

    private List<Contact> contacts;
    private ContactFilterListener listener;
    
    public ContactFilter(List<Contact> contacts, ContactFilterListener listener) {
        this.contacts = contacts;
        this.listener = listener;
    }

    @Override
    protected FilterResults performFiltering(CharSequence sequence) {
        FilterResults results = new FilterResults();
        // "-1" selects every contact regardless of group
        if (sequence.equals("-1")) {
            // The caller's own list object is returned here, not a new list, so the listener
            // receives the same instance the filter was built with.
            results.count = contacts.size();
            results.values = contacts;
        } else {
            ArrayList<Contact> templist = new ArrayList<>();
            for (int i = 0; i < contacts.size(); i++){
                Contact contact = contacts.get(i);
                // The cast assumes the constraint is a String; ContactSearcher passes its
                // groupTypeId String.
                if (matchesGroup(contact, (String) sequence)) {
                    templist.add(contact);
                }
            }
            results.count = templist.size();
            results.values = templist;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence sequence, FilterResults results) {
        listener.onFiltered((List<Contact>) results.values);
    }

    private static boolean matchesGroup(Contact contact, String groupTypeId) {
        List<Group> groups = contact.getGroups();
        // A contact with no groups never matches, so it can only appear under "-1".
        if (groups.isEmpty()) {
            return false;
        } else {
            for (int i = 0; i < groups.size(); i++){
                Group group = groups.get(i);
                if (group.getGroupTypeId().equals(groupTypeId)) {
                    return true;
                }
            }
            return false;
        }
    }

    public interface ContactFilterListener {
        void onFiltered(List<Contact> filtered);
    }

}
