/*
 * Copies a Summary into an Android Parcel and back: the static write puts an identity int and then
 * total, and read takes them in that order. writeToParcel and the CREATOR each hand these methods
 * a new IdentityCollection.
 */
package com.pelvobex.lib.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for Summary. read takes the fields in the order write puts them.
 */
public class Summary$$Parcelable implements Parcelable, ParcelWrapper<Summary> {

    private Summary summary$$0;

    public Summary$$Parcelable(Summary summary) {
        this.summary$$0 = summary;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(summary$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Example: under one collection, the first Summary written gets a new id from put followed by
     * its total; writing the same Summary again puts only that id, and read maps it back to the
     * one object.
     */
    public static void write(Summary summary, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mappedId = identityMap.getKey(summary);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(summary));
            // total is fetched by name and unboxed for writeInt; the name must match the private
            // field in Summary.
            parcel.writeInt((Integer) InjectionUtil.getField(int.class, Summary.class, summary, "total"));
        }
    }

    @Override
    public Summary getParcel() {
        return summary$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Summary read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            // Reached when the id is reserved, that is, when its instance is still being read, so
            // read cannot return it.
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Summary) identityMap.get(id);
        }
        int reservation = identityMap.reserve();
        Summary summary = new Summary();
        identityMap.put(reservation, summary);
        // Reads the int in the slot write gave total, right after the identity int.
        InjectionUtil.setField(Summary.class, summary, "total", parcel.readInt());
        identityMap.put(id, summary);
        return summary;
    }

    public static final Parcelable.Creator<Summary$$Parcelable> CREATOR = new Parcelable.Creator<Summary$$Parcelable>() {
        @Override
        public Summary$$Parcelable createFromParcel(Parcel parcel) {
            return new Summary$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Summary$$Parcelable[] newArray(int size) {
            return new Summary$$Parcelable[size];
        }
    };
}
