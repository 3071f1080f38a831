/*
 * Extends Address with an id, group and event lists, a you flag, and optional stored display text
 * and JSON. The formatted getters prefer that stored text and fall back to building it from the
 * address fields, and identity is the id compared ignoring case.
 */
package com.pelvobex.lib.screens.contacts.models;

import android.text.TextUtils;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.parceler.Parcel;

@Parcel
public class Contact extends Address {
    
    String id, formattedAddress, formattedJson;
    List<Group> groups;
    boolean you;
    List<UserEvent> events;

    public Contact() {
        super();
    }

    /**
     * The lists are shared with the source, not copied, and the formatted text and JSON are fixed
     * at their current values, computed from the fields when nothing is stored.
     */
    public Contact(Contact contact) {
        super(contact);

        id = contact.getId();
        you = contact.isYou();
        events = contact.getEvents();
        groups = contact.getGroups();
        formattedAddress = contact.getFormattedAddress();
        formattedJson = contact.getFormattedAddressJson();
    }

    public String getId() {
        return id;
    }

    public boolean isYou() {
        return you;
    }

    public List<UserEvent> getEvents() {
        return events;
    }
    
    public List<Group> getGroups() {
        return groups;
    }
    
    @Override
    public String getFormattedAddress() {
        // An empty stored value falls back to the text built from the address fields.
        if (!TextUtils.isEmpty(formattedAddress)) {
            return formattedAddress;
        } else {
            return super.getFormattedAddress();
        }
    }

    @Override
    public String getFormattedAddressJson() {
        if (!TextUtils.isEmpty(formattedJson)) {
            return formattedJson;
        } else {
            return super.getFormattedAddressJson();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Contact)) {
            return false;
        }
        // Two contacts with null ids are equal; a null id never equals a non-null one.
        if (((Contact)o).getId() == null) {
            return id == null;
        }
        return ((Contact)o).getId().equalsIgnoreCase(id);
    }

    @Override
    public int hashCode() {
        // Case-insensitive, to agree with equals.
        return Objects.hash(id == null ? null : id.toLowerCase(Locale.ROOT));
    }
}
