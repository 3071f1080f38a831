/*
 * Moves a StatusUpdate through an Android Parcel: write puts only an identity int, and read
 * resolves that int to a StatusUpdate, either one already built under the same IdentityCollection
 * or a new one made with the no-argument constructor. writeToParcel and the CREATOR each open
 * their own collection.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for StatusUpdate. read takes the fields in the order write puts them.
 */
public class StatusUpdate$$Parcelable implements Parcelable, ParcelWrapper<StatusUpdate> {

    private StatusUpdate statusUpdate$$0;

    public StatusUpdate$$Parcelable(StatusUpdate statusUpdate) {
        this.statusUpdate$$0 = statusUpdate;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(statusUpdate$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Example: under one collection, the first write of a StatusUpdate puts it and writes its new
     * id; a second write of that instance writes the same id, which read turns into the same
     * object.
     */
    public static void write(StatusUpdate statusUpdate, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mappedId = identityMap.getKey(statusUpdate);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(statusUpdate));

        }
    }

    @Override
    public StatusUpdate getParcel() {
        return statusUpdate$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static StatusUpdate read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            // A reserved id means its StatusUpdate is still being built, so read throws rather
            // than return it.
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (StatusUpdate) identityMap.get(id);
        }
        // The reservation is taken before the parcel's id is mapped, so the id only ever points at
        // a built instance.
        int reservation = identityMap.reserve();
        StatusUpdate statusUpdate = new StatusUpdate();
        identityMap.put(reservation, statusUpdate);

        identityMap.put(id, statusUpdate);
        return statusUpdate;
    }

    public static final Parcelable.Creator<StatusUpdate$$Parcelable> CREATOR = new Parcelable.Creator<StatusUpdate$$Parcelable>() {
        @Override
        public StatusUpdate$$Parcelable createFromParcel(Parcel parcel) {
            return new StatusUpdate$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public StatusUpdate$$Parcelable[] newArray(int size) {
            return new StatusUpdate$$Parcelable[size];
        }
    };
}
