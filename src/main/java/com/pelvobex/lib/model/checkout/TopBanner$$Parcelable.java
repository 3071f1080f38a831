/*
 * Lets a TopBanner travel in an Android Parcel while an IdentityCollection records which instances
 * were already handled. A banner referenced twice in one pass therefore comes back as one object.
 * TopBanner has no fields, so the whole payload is one int id per occurrence.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for TopBanner. read takes the fields in the order write puts them.
 */
public class TopBanner$$Parcelable implements Parcelable, ParcelWrapper<TopBanner> {

    private TopBanner topBanner$$0;

    public TopBanner$$Parcelable(TopBanner topBanner) {
        this.topBanner$$0 = topBanner;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(topBanner$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(TopBanner topBanner, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mappedId = identityMap.getKey(topBanner);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            // put registers the banner and returns its new id, which is written so that a reader
            // can map the same id to the rebuilt instance.
            parcel.writeInt(identityMap.put(topBanner));

        }
    }

    @Override
    public TopBanner getParcel() {
        return topBanner$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static TopBanner read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        // An id seen before in this read returns the stored instance. If its slot is only
        // reserved, rebuilding has looped back on itself and the read aborts.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (TopBanner) identityMap.get(id);
        }
        int reservation = identityMap.reserve();
        TopBanner topBanner = new TopBanner();
        identityMap.put(reservation, topBanner);

        identityMap.put(id, topBanner);
        return topBanner;
    }

    public static final Parcelable.Creator<TopBanner$$Parcelable> CREATOR = new Parcelable.Creator<TopBanner$$Parcelable>() {
        @Override
        public TopBanner$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read starts a new collection, so ids never resolve against objects
            // from another parcel.
            return new TopBanner$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public TopBanner$$Parcelable[] newArray(int size) {
            return new TopBanner$$Parcelable[size];
        }
    };
}
