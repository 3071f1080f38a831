/*
 * Copies a Promo into an Android Parcel and back. Promo declares no fields, so write puts only the
 * identity int that put or getKey gives, and read turns that int into a Promo, either new or
 * already mapped.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for Promo. read takes the fields in the order write puts them.
 */
public class Promo$$Parcelable implements Parcelable, ParcelWrapper<Promo> {

    private Promo promo$$0;

    public Promo$$Parcelable(Promo promo) {
        this.promo$$0 = promo;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(promo$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * getKey returns -1 for a Promo not yet in identityMap, and only then is a new id assigned.
     */
    public static void write(Promo promo, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mappedId = identityMap.getKey(promo);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(promo));

        }
    }

    @Override
    public Promo getParcel() {
        return promo$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Promo read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            // The id is present but reserved, meaning its Promo is still being built, so the loop
            // cannot be resolved and read throws.
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Promo) identityMap.get(id);
        }
        // The reservation and the later put under the parcel's id bracket the point where fields
        // would be read; a later read of the same id returns this Promo.
        int reservation = identityMap.reserve();
        Promo promo = new Promo();
        identityMap.put(reservation, promo);

        identityMap.put(id, promo);
        return promo;
    }

    public static final Parcelable.Creator<Promo$$Parcelable> CREATOR = new Parcelable.Creator<Promo$$Parcelable>() {
        @Override
        public Promo$$Parcelable createFromParcel(Parcel parcel) {
            return new Promo$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Promo$$Parcelable[] newArray(int size) {
            return new Promo$$Parcelable[size];
        }
    };
}
