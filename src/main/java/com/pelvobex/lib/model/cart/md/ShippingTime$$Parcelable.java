/*
 * Carries a ShippingTime through an Android Parcel. ShippingTime declares no fields, so write
 * emits only an identity int and read either returns the instance already mapped to that int or
 * builds a new, empty one; writeToParcel and the CREATOR each start their own IdentityCollection.
 */
package com.pelvobex.lib.model.cart.md;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for ShippingTime. read takes the fields in the order write puts them.
 */
public class ShippingTime$$Parcelable implements Parcelable, ParcelWrapper<ShippingTime> {

    private ShippingTime shippingTime$$0;

    public ShippingTime$$Parcelable(ShippingTime shippingTime) {
        this.shippingTime$$0 = shippingTime;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(shippingTime$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * A new instance gets its id from put; one already in identityMap writes the id it was given
     * before, so the reader sees the same number twice.
     */
    public static void write(ShippingTime shippingTime, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mappedId = identityMap.getKey(shippingTime);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(shippingTime));

        }
    }

    @Override
    public ShippingTime getParcel() {
        return shippingTime$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static ShippingTime read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            // A reserved id means the instance for it is still under construction, and read throws
            // rather than return it.
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ShippingTime) identityMap.get(id);
        }
        // The new instance is held under a reservation, then under the parcel's id before it is
        // returned.
        int reservation = identityMap.reserve();
        ShippingTime shippingTime = new ShippingTime();
        identityMap.put(reservation, shippingTime);

        identityMap.put(id, shippingTime);
        return shippingTime;
    }

    public static final Parcelable.Creator<ShippingTime$$Parcelable> CREATOR = new Parcelable.Creator<ShippingTime$$Parcelable>() {
        @Override
        public ShippingTime$$Parcelable createFromParcel(Parcel parcel) {
            return new ShippingTime$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ShippingTime$$Parcelable[] newArray(int size) {
            return new ShippingTime$$Parcelable[size];
        }
    };
}
