/*
 * Writes a UserEvent into a Parcel and rebuilds it, wrapped as a Parcelable. The record covers the
 * event's own name, id and addressbookId plus eventTypeId, month and day, which it inherits from
 * BaseEvent. Contact$$Parcelable calls write and read for each event in a contact's list with its
 * own IdentityCollection, so an event that is shared there stays shared after reading.
 */
package com.pelvobex.cardslib.screens.contacts.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserEvent$$Parcelable implements Parcelable, ParcelWrapper<UserEvent> {
    private UserEvent userEvent$$0;
    /**
     * The creator starts a new identity collection for a parcel whose top-level object is a single
     * event.
     */
    public static final Parcelable.Creator<UserEvent$$Parcelable> CREATOR = new Parcelable.Creator<UserEvent$$Parcelable>() {
        @Override
        public UserEvent$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new UserEvent$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public UserEvent$$Parcelable[] newArray(int size) {
            return new UserEvent$$Parcelable[size];
        }
    };

    public UserEvent$$Parcelable(UserEvent userEvent$$1) {
        this.userEvent$$0 = userEvent$$1;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(this.userEvent$$0, parcel$$1, flags, new IdentityCollection());
    }

    /**
     * A known event is written as its key alone. A new event gets a fresh key and then four
     * strings followed by month and day as ints.
     */
    public static void write(UserEvent userEvent$$2, Parcel parcel$$2, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(userEvent$$2);
        if (identity$$0 != -1) {
            // Instance already written: store only its reference key
            parcel$$2.writeInt(identity$$0);
        } else {
            parcel$$2.writeInt(identityMap$$0.put(userEvent$$2));
            parcel$$2.writeString(userEvent$$2.name);
            parcel$$2.writeString(userEvent$$2.id);
            parcel$$2.writeString(userEvent$$2.addressbookId);
            parcel$$2.writeString(userEvent$$2.eventTypeId);
            // month is written before day, and read restores them in that same order.
            parcel$$2.writeInt(userEvent$$2.month);
            parcel$$2.writeInt(userEvent$$2.day);
        }
    }

    /**
     * A key already in the collection returns that event, and a key still reserved throws.
     * Otherwise a new event is filled in write's order.
     */
    public static UserEvent read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int int$$0 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(int$$0)) {
            if (identityMap$$1.isReserved(int$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (UserEvent) identityMap$$1.get(int$$0);
        }
        // The reservation marks this event as under construction until all six fields are read.
        int reservation$$0 = identityMap$$1.reserve();
        UserEvent userEvent$$3 = new UserEvent();
        identityMap$$1.put(reservation$$0, userEvent$$3);
        userEvent$$3.name = parcel$$3.readString();
        userEvent$$3.id = parcel$$3.readString();
        userEvent$$3.addressbookId = parcel$$3.readString();
        userEvent$$3.eventTypeId = parcel$$3.readString();
        userEvent$$3.month = parcel$$3.readInt();
        userEvent$$3.day = parcel$$3.readInt();
        // After the event is complete, it is stored under the parcel's key.
        identityMap$$1.put(int$$0, userEvent$$3);
        return userEvent$$3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public UserEvent getParcel() {
        return this.userEvent$$0;
    }
}
