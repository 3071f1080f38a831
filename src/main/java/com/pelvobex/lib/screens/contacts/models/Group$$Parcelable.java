/*
 * Converts a Group to and from an Android Parcel for Parceler. writeToParcel and CREATOR each
 * start a fresh IdentityCollection and call the static write or read, which other wrappers may
 * instead call with a shared collection. A Group is stored as an int identity key followed, the
 * first time only, by groupTypeId, name, id and addressbookId.
 */
package com.pelvobex.lib.screens.contacts.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Group$$Parcelable implements Parcelable, ParcelWrapper<Group> {
    private Group group$$0;

    public Group$$Parcelable(Group group) {
        group$$0 = group;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(group$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * getKey gives -1 for an instance this collection has not seen. Otherwise only the key is
     * written, so a Group reached twice in one parcel is stored in full once and then as its key.
     */
    public static void write(Group group$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(group$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(group$$1));
            parcel$$1.writeString(group$$1.groupTypeId);
            parcel$$1.writeString(group$$1.name);
            parcel$$1.writeString(group$$1.id);
            parcel$$1.writeString(group$$1.addressbookId);
        }
    }

    @Override
    public Group getParcel() {
        return group$$0;
    }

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

    /**
     * A known key returns the instance already built. A reserved key means that instance is still
     * being read, so reading stops with an exception.
     */
    public static Group read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$2.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Group) identityMap$$1.get(identity$$1);
        } else {
            // The empty instance is registered before its strings are read, and again under the
            // parcel's key, so later references to that key return this same object. The four
            // reads must stay in the same order as in write.
            int key$$0 = identityMap$$1.reserve();
            Group group$$2 = new Group();
            identityMap$$1.put(key$$0, group$$2);
            group$$2.groupTypeId = parcel$$2.readString();
            group$$2.name = parcel$$2.readString();
            group$$2.id = parcel$$2.readString();
            group$$2.addressbookId = parcel$$2.readString();
            identityMap$$1.put(identity$$1, group$$2);
            return group$$2;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
