/*
 * Writes a Group's four string fields into a Parcel and rebuilds them, wrapped as a Parcelable. It
 * is used on its own and also by Contact$$Parcelable for each element of a contact's group list,
 * sharing that caller's IdentityCollection. A group referenced twice in one parcel is therefore
 * written once and read back as the same object.
 */
package com.pelvobex.cardslib.screens.contacts.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Group$$Parcelable implements Parcelable, ParcelWrapper<Group> {
    private Group group$$0;
    /**
     * The creator builds a fresh identity collection for a parcel that holds a group at its top
     * level.
     */
    public static final Parcelable.Creator<Group$$Parcelable> CREATOR = new Parcelable.Creator<Group$$Parcelable>() {
        @Override
        public Group$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new Group$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public Group$$Parcelable[] newArray(int size) {
            return new Group$$Parcelable[size];
        }
    };

    public Group$$Parcelable(Group group$$1) {
        this.group$$0 = group$$1;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(this.group$$0, parcel$$1, flags, new IdentityCollection());
    }

    /**
     * Writes only the group's earlier key if the collection already knows it; otherwise writes a
     * new key and then groupTypeId, name, id and addressbookId.
     */
    public static void write(Group group$$2, Parcel parcel$$2, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(group$$2);
        if (identity$$0 != -1) {
            // Instance already written: store only its reference key
            parcel$$2.writeInt(identity$$0);
        } else {
            parcel$$2.writeInt(identityMap$$0.put(group$$2));
            parcel$$2.writeString(group$$2.groupTypeId);
            parcel$$2.writeString(group$$2.name);
            parcel$$2.writeString(group$$2.id);
            parcel$$2.writeString(group$$2.addressbookId);
        }
    }

    /**
     * Reads the key and returns the instance already built for it if there is one; otherwise it
     * fills a new Group in write's order.
     */
    public static Group read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int int$$0 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(int$$0)) {
            if (identityMap$$1.isReserved(int$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Group) identityMap$$1.get(int$$0);
        }
        // Reserving a slot before reading the fields lets a loop back to this group be reported
        // instead of followed.
        int reservation$$0 = identityMap$$1.reserve();
        Group group$$3 = new Group();
        identityMap$$1.put(reservation$$0, group$$3);
        group$$3.groupTypeId = parcel$$3.readString();
        group$$3.name = parcel$$3.readString();
        group$$3.id = parcel$$3.readString();
        group$$3.addressbookId = parcel$$3.readString();
        // Storing the finished group under the parcel's key makes later back-references resolve to
        // it.
        identityMap$$1.put(int$$0, group$$3);
        return group$$3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Group getParcel() {
        return this.group$$0;
    }
}
