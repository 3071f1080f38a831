/*
 * Keeps the contacts whose name contains the constraint, ignoring case, and passes the new list to
 * the NameFilterListener when Android's Filter publishes on the main thread. Example: the query
 * "an" keeps "Dana" and "ANNA" but not "Bob".
 */
package com.pelvobex.cardslib.screens.contacts.filters;

import android.widget.Filter;

import com.pelvobex.cardslib.screens.contacts.models.Contact;

import java.util.ArrayList;
import java.util.List;

public class NameFilter extends Filter {

    private List<Contact> contacts;
    private NameFilterListener listener;
    
    public NameFilter(List<Contact> contacts, NameFilterListener listener) {
        this.contacts = contacts;
        this.listener = listener;
    }
    
    @Override
    protected FilterResults performFiltering(CharSequence sequence) {
        FilterResults results = new FilterResults();

        ArrayList<Contact> templist = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++){
            Contact contact = contacts.get(i);
            // Both sides are lower-cased with the default locale. An empty query is contained in
            // every name, so then every contact passes.
            if (contact.getName().toLowerCase().contains(sequence.toString().toLowerCase())) {
                templist.add(contact);
            }
        }

        results.count = templist.size();
        results.values = templist;

        return results;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults results) {
        listener.onFiltered((List<Contact>) results.values);
    }
    
    public interface NameFilterListener {
        void onFiltered(List<Contact> filtered);
    }
    
}
