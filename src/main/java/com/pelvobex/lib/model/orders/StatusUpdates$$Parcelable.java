/*
 * Moves a StatusUpdates through an Android Parcel as a single int id, since StatusUpdates declares
 * no fields. Identity is kept by an IdentityCollection: write fills it with each instance it
 * numbers, and read fills it with each instance it builds. A history referenced twice in one pass
 * therefore arrives as one object.
 */
package com.pelvobex.lib.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for StatusUpdates. read takes the fields in the order write puts them.
 */
public class StatusUpdates$$Parcelable implements Parcelable, ParcelWrapper<StatusUpdates> {

    private StatusUpdates statusUpdates$$0;

    public StatusUpdates$$Parcelable(StatusUpdates statusUpdates) {
        this.statusUpdates$$0 = statusUpdates;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(statusUpdates$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(StatusUpdates statusUpdates, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mappedId = identityMap.getKey(statusUpdates);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            // put numbers the instance for this pass, and its result is what reaches the parcel.
            parcel.writeInt(identityMap.put(statusUpdates));

        }
    }

    @Override
    public StatusUpdates getParcel() {
        return statusUpdates$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static StatusUpdates read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        // Seen before: return the existing object, or throw if the slot was reserved and not yet
        // resolved.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (StatusUpdates) identityMap.get(id);
        }
        int reservation = identityMap.reserve();
        StatusUpdates statusUpdates = new StatusUpdates();
        identityMap.put(reservation, statusUpdates);

        identityMap.put(id, statusUpdates);
        return statusUpdates;
    }

    public static final Parcelable.Creator<StatusUpdates$$Parcelable> CREATOR = new Parcelable.Creator<StatusUpdates$$Parcelable>() {
        @Override
        public StatusUpdates$$Parcelable createFromParcel(Parcel parcel) {
            // Ids from this parcel are looked up only against objects built while reading it.
            return new StatusUpdates$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public StatusUpdates$$Parcelable[] newArray(int size) {
            return new StatusUpdates$$Parcelable[size];
        }
    };
}
