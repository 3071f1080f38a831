/*
 * Keeps the contacts whose name contains the query, ignoring case, and reports them to the
 * listener given at construction. Filter.filter runs the match off the main thread and then
 * publishResults on it.
 */
package com.pelvobex.lib.screens.contacts.b;

import android.widget.Filter;

import com.pelvobex.lib.screens.contacts.models.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter for when a user searches for a specific name.
 */
public class NameFilter extends Filter {
    private List<Contact> contacts;
    private OnFilteredListener listener;

    public NameFilter(List<Contact> contacts, OnFilteredListener listener) {
        this.contacts = contacts;
        this.listener = listener;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        final FilterResults results = new FilterResults();
        final List<Contact> contactList = new ArrayList<>();

        // Both the name and the query are lowercased, so "ann" matches "Joanne". An empty query
        // matches every contact, and source order is kept.
        for (int i = 0; i < contacts.size(); i++) {
            Contact contact = contacts.get(i);
            String name = contact.getName().toLowerCase();
            if (name.contains(constraint.toString().toLowerCase())) {
                contactList.add(contact);
            }
        }
        results.count = contactList.size();
        results.values = contactList;

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        listener.onFiltered((List<Contact>) results.values);
    }

    public interface OnFilteredListener {
        void onFiltered(List<Contact> filtered);
    }
}
