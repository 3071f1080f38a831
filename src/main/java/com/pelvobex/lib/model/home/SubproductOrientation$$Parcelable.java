/*
 * Carries a SubproductOrientation in an Android Parcel. The static write gives each new instance
 * an id from an IdentityCollection and writes it, and read turns each id back into one instance.
 * SubproductOrientation has no fields, so nothing follows the id.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for SubproductOrientation. read takes the fields in the order write puts them.
 */
public class SubproductOrientation$$Parcelable implements Parcelable, ParcelWrapper<SubproductOrientation> {

    private SubproductOrientation subproductOrientation$$0;

    public SubproductOrientation$$Parcelable(SubproductOrientation subproductOrientation) {
        this.subproductOrientation$$0 = subproductOrientation;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new collection here means identity is tracked only within this one writeToParcel call.
        write(subproductOrientation$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(SubproductOrientation subproductOrientation, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mappedId = identityMap.getKey(subproductOrientation);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(subproductOrientation));

        }
    }

    @Override
    public SubproductOrientation getParcel() {
        return subproductOrientation$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static SubproductOrientation read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        // Ids already in the collection resolve to the stored object, so two references written in
        // one pass come back as the same instance.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SubproductOrientation) identityMap.get(id);
        }
        // Reserve a slot first and store the new instance in it, then map the parsed id to it.
        int reservation = identityMap.reserve();
        SubproductOrientation subproductOrientation = new SubproductOrientation();
        identityMap.put(reservation, subproductOrientation);

        identityMap.put(id, subproductOrientation);
        return subproductOrientation;
    }

    public static final Parcelable.Creator<SubproductOrientation$$Parcelable> CREATOR = new Parcelable.Creator<SubproductOrientation$$Parcelable>() {
        @Override
        public SubproductOrientation$$Parcelable createFromParcel(Parcel parcel) {
            return new SubproductOrientation$$Parcelable(read(parcel, new IdentityCollection()));
        }

        // newArray only sizes an array for the Parcelable machinery; it fills no elements.
        @Override
        public SubproductOrientation$$Parcelable[] newArray(int size) {
            return new SubproductOrientation$$Parcelable[size];
        }
    };
}
