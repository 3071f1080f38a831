/*
 * Writes a Profile into an Android Parcel and rebuilds it from one, with an IdentityCollection
 * recording each object already handled in that pass. write puts an identity key, then nine
 * profile fields in a fixed order, then hands the address to Contact$$Parcelable with the same
 * map. read consumes exactly that order, so moving a field in one method without the other shifts
 * every later value. writeToParcel and CREATOR each start from a new map, so keys only mean
 * something inside one parcel.
 */
package com.pelvobex.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.addressbook.Contact$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for Profile. read takes the fields in the order write puts them.
 */
public class Profile$$Parcelable implements Parcelable, ParcelWrapper<Profile> {

    private Profile profile$$0;

    public Profile$$Parcelable(Profile profile) {
        this.profile$$0 = profile;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(profile$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Profile profile, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an object not yet written; an object already written is sent as its
        // key alone, so a profile reached twice is written once.
        int mappedId = identityMap.getKey(profile);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(profile));
            parcel.writeString(profile.id);
            parcel.writeString(profile.name);
            parcel.writeString(profile.firstname);
            parcel.writeString(profile.lastname);
            parcel.writeString(profile.email);
            parcel.writeInt(profile.orderCount);
            parcel.writeString(profile.profilePhotoID);
            parcel.writeString(profile.profilePhotoUrl);
            parcel.writeString(profile.profilePhotoUrlLarge);
            // Passing the same map on means a contact that appears elsewhere in this parcel keeps
            // one identity.
            Contact$$Parcelable.write(profile.address, parcel, flags, identityMap);
        }
    }

    @Override
    public Profile getParcel() {
        return profile$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Profile read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        // A key already in the map means this object was rebuilt earlier in the parcel, and that
        // instance is returned. A slot that is still only reserved holds no finished object, so
        // reading stops with an exception.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Profile) identityMap.get(id);
        }
        int reservation = identityMap.reserve();
        Profile profile = new Profile();
        // The empty profile goes into the map before its fields are read, so it is already there
        // while the nested address is read.
        identityMap.put(reservation, profile);
        profile.id = parcel.readString();
        profile.name = parcel.readString();
        profile.firstname = parcel.readString();
        profile.lastname = parcel.readString();
        profile.email = parcel.readString();
        profile.orderCount = parcel.readInt();
        profile.profilePhotoID = parcel.readString();
        profile.profilePhotoUrl = parcel.readString();
        profile.profilePhotoUrlLarge = parcel.readString();
        profile.address = Contact$$Parcelable.read(parcel, identityMap);
        // Filing the finished profile under the key read from the parcel lets later references to
        // that key return this instance.
        identityMap.put(id, profile);
        return profile;
    }

    public static final Parcelable.Creator<Profile$$Parcelable> CREATOR = new Parcelable.Creator<Profile$$Parcelable>() {
        @Override
        public Profile$$Parcelable createFromParcel(Parcel parcel) {
            return new Profile$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Profile$$Parcelable[] newArray(int size) {
            return new Profile$$Parcelable[size];
        }
    };
}
