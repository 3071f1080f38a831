/*
 * Flattens a Contact, with its lists of Group and UserEvent objects, into an Android Parcel and
 * rebuilds it, wrapping the Contact so it can go wherever a Parcelable is accepted. write and read
 * walk the fields in one fixed order and must stay in step. Nested groups and events go through
 * their own wrappers' static write and read with the same IdentityCollection, so an instance
 * reached twice is stored once and comes back as one shared object. Each writeToParcel and
 * createFromParcel call starts a fresh collection, so this sharing holds only within one parcel.
 */
package com.pelvobex.cardslib.screens.contacts.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Contact$$Parcelable implements Parcelable, ParcelWrapper<Contact> {
    private Contact contact$$0;
    /**
     * Android uses this static creator to rebuild the wrapper, reading the Contact from the
     * parcel's current position.
     */
    public static final Parcelable.Creator<Contact$$Parcelable> CREATOR = new Parcelable.Creator<Contact$$Parcelable>() {
        @Override
        public Contact$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new Contact$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public Contact$$Parcelable[] newArray(int size) {
            return new Contact$$Parcelable[size];
        }
    };

    public Contact$$Parcelable(Contact contact$$1) {
        this.contact$$0 = contact$$1;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(this.contact$$0, parcel$$1, flags, new IdentityCollection());
    }

    /**
     * Writes an int identity key first, so read can tell a back-reference from a full record.
     * Booleans are written as 1 or 0, and lists as a count followed by their elements. For
     * example, a contact with two groups writes 2 and then two group records, and each of those is
     * only a bare key if that group already appeared in this parcel.
     */
    public static void write(Contact contact$$2, Parcel parcel$$2, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(contact$$2);
        if (identity$$0 != -1) {
            // Instance already written: store only its reference key
            parcel$$2.writeInt(identity$$0);
        } else {
            // put registers the contact before its fields are written, so a nested object that
            // refers back to it is written as this key.
            parcel$$2.writeInt(identityMap$$0.put(contact$$2));
            parcel$$2.writeString(contact$$2.formattedAddress);
            parcel$$2.writeInt(contact$$2.isInternational ? 1 : 0);
            // -1 marks a null list, while an empty list writes 0 and reads back as an empty list
            // rather than null.
            if (contact$$2.groups == null) {
                parcel$$2.writeInt(-1);
            } else {
                parcel$$2.writeInt(contact$$2.groups.size());
                for (Group group$$0 : contact$$2.groups) {
                    Group$$Parcelable.write(group$$0, parcel$$2, flags$$0, identityMap$$0);
                }
            }
            // The field order from here on must match read exactly; Address fields such as country
            // and city are interleaved with Contact's own fields.
            parcel$$2.writeString(contact$$2.id);
            parcel$$2.writeInt(contact$$2.you ? 1 : 0);
            if (contact$$2.events == null) {
                parcel$$2.writeInt(-1);
            } else {
                parcel$$2.writeInt(contact$$2.events.size());
                for (UserEvent userEvent$$0 : contact$$2.events) {
                    UserEvent$$Parcelable.write(userEvent$$0, parcel$$2, flags$$0, identityMap$$0);
                }
            }
            parcel$$2.writeInt(contact$$2.isEditMessage ? 1 : 0);
            parcel$$2.writeString(contact$$2.country);
            parcel$$2.writeString(contact$$2.city);
            parcel$$2.writeString(contact$$2.postalcode);
            parcel$$2.writeString(contact$$2.name);
            parcel$$2.writeString(contact$$2.suggestedName);
            parcel$$2.writeInt(contact$$2.me ? 1 : 0);
            parcel$$2.writeString(contact$$2.company);
            parcel$$2.writeString(contact$$2.street1);
            parcel$$2.writeString(contact$$2.street2);
            parcel$$2.writeString(contact$$2.state);
        }
    }

    public static Contact read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int int$$0 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(int$$0)) {
            // A reserved key belongs to an object that is still being filled in, so read throws
            // instead of returning a half-built instance.
            if (identityMap$$1.isReserved(int$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Contact) identityMap$$1.get(int$$0);
        }
        // The empty Contact is registered under a reservation before its groups and events are
        // read, so the loop check above can see it while it is being built.
        int reservation$$0 = identityMap$$1.reserve();
        Contact contact$$3 = new Contact();
        identityMap$$1.put(reservation$$0, contact$$3);
        contact$$3.formattedAddress = parcel$$3.readString();
        contact$$3.isInternational = parcel$$3.readInt() == 1;
        int int$$1 = parcel$$3.readInt();
        ArrayList<Group> list$$0;
        // Any negative count, not only -1, yields a null list.
        if (int$$1 < 0) {
            list$$0 = null;
        } else {
            list$$0 = new ArrayList<>(int$$1);
            for (int i$$0 = 0; i$$0 < int$$1; i$$0++) {
                list$$0.add(Group$$Parcelable.read(parcel$$3, identityMap$$1));
            }
        }
        contact$$3.groups = list$$0;
        contact$$3.id = parcel$$3.readString();
        contact$$3.you = parcel$$3.readInt() == 1;
        int int$$2 = parcel$$3.readInt();
        ArrayList<UserEvent> list$$1 = null;
        if (int$$2 >= 0) {
            list$$1 = new ArrayList<>(int$$2);
            for (int i$$1 = 0; i$$1 < int$$2; i$$1++) {
                list$$1.add(UserEvent$$Parcelable.read(parcel$$3, identityMap$$1));
            }
        }
        contact$$3.events = list$$1;
        contact$$3.isEditMessage = parcel$$3.readInt() == 1;
        contact$$3.country = parcel$$3.readString();
        contact$$3.city = parcel$$3.readString();
        contact$$3.postalcode = parcel$$3.readString();
        contact$$3.name = parcel$$3.readString();
        contact$$3.suggestedName = parcel$$3.readString();
        contact$$3.me = parcel$$3.readInt() == 1;
        contact$$3.company = parcel$$3.readString();
        contact$$3.street1 = parcel$$3.readString();
        contact$$3.street2 = parcel$$3.readString();
        contact$$3.state = parcel$$3.readString();
        // Once every field is set, the contact is stored under the key from the parcel, so later
        // references to that key return this instance.
        identityMap$$1.put(int$$0, contact$$3);
        return contact$$3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Contact getParcel() {
        return this.contact$$0;
    }
}
