/*
 * Writes a field-less Meta to an Android Parcel as nothing but its identity number, and rebuilds a
 * new Meta from that number. An IdentityCollection is shared across a pass, so repeated references
 * to one Meta come back as one instance.
 */
package com.pelvobex.lib.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class Meta$$Parcelable implements Parcelable,  ParcelWrapper<Meta> {
    private Meta meta$$0;

    public static final Parcelable.Creator<Meta$$Parcelable> CREATOR = new Creator<Meta$$Parcelable>() {
        @Override
        public Meta$$Parcelable createFromParcel(Parcel parcel) {
            return new Meta$$Parcelable(Meta$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Meta$$Parcelable[] newArray(int size) {
            return new Meta$$Parcelable[size];
        }
    };

    public Meta$$Parcelable(Meta meta) {
        this.meta$$0 = meta;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.meta$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Meta meta, Parcel parcel, int flags, IdentityCollection identityMap) {
        // Either branch writes exactly one int: the earlier number for a repeat, or a newly
        // assigned number on first sighting.
        int identity = identityMap.getKey(meta);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(meta));
        }
    }

    @Override
    public Meta getParcel() {
        return this.meta$$0;
    }

    public static Meta read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known, finished number returns the earlier Meta. A reserved one throws, since that
        // object is still under construction.
        if (identityMap.containsKey(identity)) {
            if (!identityMap.isReserved(identity)) {
                return (Meta) identityMap.get(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        int key = identityMap.reserve();
        Meta meta = new Meta();
        identityMap.put(key, meta);
        // There are no fields to read, so the new Meta is filed straight away under the number
        // from the parcel.
        identityMap.put(identity, meta);
        return meta;
    }
}
