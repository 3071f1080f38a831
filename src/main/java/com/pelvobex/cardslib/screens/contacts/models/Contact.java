/*
 * Models a contact: an id, several flags, lists of events and groups and a stored formatted
 * address, added on top of Address's fields. As a Parceler type, its package-private fields are
 * read and set directly by Contact$$Parcelable. Equality and hashing depend only on the id,
 * compared without regard to case.
 */
package com.pelvobex.cardslib.screens.contacts.models;

import android.text.TextUtils;

import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.parceler.Parcel;

@Parcel
public class Contact extends Address {

    String id;
    boolean you;
    List<UserEvent> events;
    List<Group> groups;
    boolean isEditMessage;
    boolean isInternational;
    String formattedAddress;

    public Contact() {}

    /**
     * The copy shares the source's event and group list objects, and leaves isEditMessage and
     * isInternational false. Under the FCUK brand, formattedAddress is built from the copied
     * Address fields instead of being taken from the source.
     */
    public Contact(Contact contact) {
        super(contact);
        this.id = contact.getId();
        this.you = contact.isYou();
        this.events = contact.getEvents();
        this.groups = contact.getGroups();
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
            formattedAddress = super.getFormattedAddress();
        } else {
            formattedAddress = contact.getFormattedAddress();
        }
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

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getFormattedAddress() {
        // Under the FCUK brand the stored value is ignored. Otherwise a stored address that is not
        // null or empty takes precedence, and Address's own formatting is the fallback.
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
            return super.getFormattedAddress();
        }

        if (!TextUtils.isEmpty(formattedAddress)) {
            return formattedAddress;
        } else {
            return super.getFormattedAddress();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Contact contact = (Contact) o;
        // Ids match ignoring case; two null ids are equal.
        if (contact.getId() == null) {
            return id == null;
        }
        return contact.getId().equalsIgnoreCase(id);
    }

    @Override
    public int hashCode() {
        // Case-insensitive, to agree with equals.
        return Objects.hash(id == null ? null : id.toLowerCase(Locale.ROOT));
    }

    public boolean isEditMessage() {
        return isEditMessage;
    }

    public boolean isInternational() {
        return isInternational;
    }
}
