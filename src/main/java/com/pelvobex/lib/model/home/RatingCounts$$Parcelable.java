/*
 * Sends a RatingCounts through an Android Parcel as its int id followed by the five star counts,
 * rating1 through rating5, and rebuilds it by reading those six ints back in the same order. An
 * IdentityCollection numbers each instance the first time write sees it. A repeat in the same pass
 * costs one int, and read hands back the instance already built for that id.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for RatingCounts. read takes the fields in the order write puts them.
 */
public class RatingCounts$$Parcelable implements Parcelable, ParcelWrapper<RatingCounts> {

    private RatingCounts ratingCounts$$0;

    public RatingCounts$$Parcelable(RatingCounts ratingCounts) {
        this.ratingCounts$$0 = ratingCounts;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(ratingCounts$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(RatingCounts ratingCounts, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mappedId = identityMap.getKey(ratingCounts);
        // This instance was already numbered in this pass. For example, with counts 4, 0, 1, 7 and
        // 20, the first write puts the id then 4, 0, 1, 7, 20, and a second write of the same
        // object puts only the id.
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(ratingCounts));
            parcel.writeInt(ratingCounts.rating1);
            parcel.writeInt(ratingCounts.rating2);
            parcel.writeInt(ratingCounts.rating3);
            parcel.writeInt(ratingCounts.rating4);
            parcel.writeInt(ratingCounts.rating5);
        }
    }

    @Override
    public RatingCounts getParcel() {
        return ratingCounts$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static RatingCounts read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (RatingCounts) identityMap.get(id);
        }
        // The instance is stored under a reserved slot before the counts are read; an id found
        // still only reserved throws above.
        int reservation = identityMap.reserve();
        RatingCounts ratingCounts = new RatingCounts();
        identityMap.put(reservation, ratingCounts);
        // These five reads mirror write's order; reading rating5 first would give it the one-star
        // count.
        ratingCounts.rating1 = parcel.readInt();
        ratingCounts.rating2 = parcel.readInt();
        ratingCounts.rating3 = parcel.readInt();
        ratingCounts.rating4 = parcel.readInt();
        ratingCounts.rating5 = parcel.readInt();
        identityMap.put(id, ratingCounts);
        return ratingCounts;
    }

    public static final Parcelable.Creator<RatingCounts$$Parcelable> CREATOR = new Parcelable.Creator<RatingCounts$$Parcelable>() {
        @Override
        public RatingCounts$$Parcelable createFromParcel(Parcel parcel) {
            return new RatingCounts$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public RatingCounts$$Parcelable[] newArray(int size) {
            return new RatingCounts$$Parcelable[size];
        }
    };
}
