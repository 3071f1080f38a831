/*
 * Writes a Group to a Parcel as an identity key followed by four strings, and reads it back in the
 * same order: groupTypeId, name, id, addressbookId. writeToParcel and CREATOR start a new
 * IdentityCollection on each call. The static write and read take the caller's collection, which
 * lets ContactWithEventType$$Parcelable write each group in its list once and have repeated groups
 * come back as one object.
 */
package com.pelvobex.lib.model.addressbook;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Group$$Parcelable implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.addressbook.Group> {

    private com.pelvobex.lib.model.addressbook.Group group$$0;

    public Group$$Parcelable(com.pelvobex.lib.model.addressbook.Group group$$2) {
        group$$0 = group$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(group$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.pelvobex.lib.model.addressbook.Group group$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // A result of -1 means the group has not yet been written with this collection.
        int identity$$0 = identityMap$$0 .getKey(group$$1);
        if (identity$$0 != -1)
        {
            // A repeated group is written as its key alone, and read maps that key back to the
            // instance it already built.
            parcel$$1 .writeInt(identity$$0);
        }
        else
        {
            // put assigns the new key that read will meet before the four strings.
            parcel$$1 .writeInt(identityMap$$0 .put(group$$1));
            // Changing the order of these four writes requires the same change in read.
            parcel$$1 .writeString(group$$1.groupTypeId);
            parcel$$1 .writeString(group$$1.name);
            parcel$$1 .writeString(group$$1.id);
            parcel$$1 .writeString(group$$1.addressbookId);
        }
    }

    public int describeContents() {
        return 0;
    }

    public com.pelvobex.lib.model.addressbook.Group getParcel() {
        return group$$0;
    }

    public static com.pelvobex.lib.model.addressbook.Group read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        com.pelvobex.lib.model.addressbook.Group group$$4;
        int identity$$1 = parcel$$2 .readInt();
        // A known key returns the earlier instance, so groups shared across a contact's list stay
        // shared.
        if (identityMap$$1 .containsKey(identity$$1))
        {
            // A key still reserved means its group is not finished being read, and reading stops
            // with ParcelerRuntimeException.
            if (identityMap$$1 .isReserved(identity$$1))
            {
                throw new ParcelerRuntimeException(("An instance loop was detected whild building Parcelable and deseralization cannot" + " continue.  This error is most likely due to using @ParcelConstructor or" + " @ParcelFactory."));
            }
            group$$4 = ((com.pelvobex.lib.model.addressbook.Group) identityMap$$1 .get(identity$$1));
        }
        else
        {
            // The new group is registered under a reserved key before its fields are read, then
            // stored under the parcel's key at the end.
            int reservation$$0 = identityMap$$1 .reserve();
            com.pelvobex.lib.model.addressbook.Group group$$3 = new com.pelvobex.lib.model.addressbook.Group();
            identityMap$$1 .put(reservation$$0, group$$3);
            group$$3 .groupTypeId = parcel$$2 .readString();
            group$$3 .name = parcel$$2 .readString();
            group$$3 .id = parcel$$2 .readString();
            group$$3 .addressbookId = parcel$$2 .readString();
            group$$4 = group$$3;
            identityMap$$1 .put(identity$$1, group$$3);
            return group$$3;
        }
        return group$$4;
    }

    public final static Creator<Group$$Parcelable> CREATOR = new Creator<Group$$Parcelable>() {


        // Each top-level read gets its own IdentityCollection, so keys from other parcels never
        // collide.
        public Group$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new com.pelvobex.lib.model.addressbook.Group$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        public Group$$Parcelable[] newArray(int size) {
            return new com.pelvobex.lib.model.addressbook.Group$$Parcelable[size] ; 
        }

    }
    ;

}
