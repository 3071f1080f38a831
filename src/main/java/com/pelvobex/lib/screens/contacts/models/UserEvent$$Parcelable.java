/*
 * Converts a UserEvent to and from an Android Parcel for Parceler. writeToParcel and CREATOR each
 * begin a fresh IdentityCollection and call the static write or read, which nested wrappers can
 * instead call with a shared collection. A UserEvent is stored as an identity key followed, on
 * first write only, by name, id, addressbookId and eventTypeId as strings, then month and day as
 * ints. eventTypeId, month and day are not declared in UserEvent and come from its superclass.
 */
package com.pelvobex.lib.screens.contacts.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserEvent$$Parcelable implements Parcelable, ParcelWrapper<UserEvent> {
    private UserEvent userEvent$$0;

    public UserEvent$$Parcelable(UserEvent userEvent$$1) {
        userEvent$$0 = userEvent$$1;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(userEvent$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(UserEvent userEvent$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey returns -1 for an instance this collection has not seen. A repeat occurrence
        // writes only its key.
        int identity$$0 = identityMap$$0.getKey(userEvent$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            // The key precedes the fields so read can register the object under it. The six values
            // must stay in the same order as in read.
            parcel$$1.writeInt(identityMap$$0.put(userEvent$$1));
            parcel$$1.writeString(userEvent$$1.name);
            parcel$$1.writeString(userEvent$$1.id);
            parcel$$1.writeString(userEvent$$1.addressbookId);
            parcel$$1.writeString(userEvent$$1.eventTypeId);
            // Month goes before day, and read assigns them in that order. Swapping only one side
            // would swap the two numbers: month 3 and day 14 would read back as month 14 and day
            // 3.
            parcel$$1.writeInt(userEvent$$1.month);
            parcel$$1.writeInt(userEvent$$1.day);
        }
    }

    @Override
    public UserEvent getParcel() {
        return userEvent$$0;
    }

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

    public static UserEvent read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$2.readInt();
        // A known key yields the existing instance. A reserved key means that object is still
        // being built, so reading stops with an exception.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (UserEvent) identityMap$$1.get(identity$$1);
        } else {
            // Registering the empty instance before reading keeps any reference back to it
            // pointing at this object. The last put maps the parcel's own key to it.
            int key$$0 = identityMap$$1.reserve();
            UserEvent userEvent$$2 = new UserEvent();
            identityMap$$1.put(key$$0, userEvent$$2);
            userEvent$$2.name = parcel$$2.readString();
            userEvent$$2.id = parcel$$2.readString();
            userEvent$$2.addressbookId = parcel$$2.readString();
            userEvent$$2.eventTypeId = parcel$$2.readString();
            userEvent$$2.month = parcel$$2.readInt();
            userEvent$$2.day = parcel$$2.readInt();
            identityMap$$1.put(identity$$1, userEvent$$2);
            return userEvent$$2;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
