package com.pelvobex.lib.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.a_2;
import org.parceler.e;

/**
 * Parcel wrapper for Meta. Since Meta has no fields, each record is a single identity int.
 */
public class Meta$$Parcelable implements Parcelable,  e<Meta> {
    private Meta meta$$0;

    public static final Parcelable.Creator<Meta$$Parcelable> CREATOR = new Creator<Meta$$Parcelable>() {
        @Override
        public Meta$$Parcelable createFromParcel(Parcel parcel) {
            return new Meta$$Parcelable(Meta$$Parcelable.read(parcel, new a_2()));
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
        write(this.meta$$0, parcel, flags, new a_2());
    }

    /**
     * Either branch writes exactly one int, which read consumes before building a fresh Meta.
     */
    public static void write(Meta meta, Parcel parcel, int flags, a_2 identityMap) {
        int identity = identityMap.b(meta);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.a(meta));
        }
    }

    @Override
    public Meta getParcel() {
        return this.meta$$0;
    }

    public static Meta read(Parcel parcel, a_2 identityMap) {
        int identity = parcel.readInt();
        if (identityMap.a(identity)) {
            if (!identityMap.b(identity)) {
                return (Meta) identityMap.c(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // No fields follow, so the instance is handed to identityMap under a new key and under the
        // parcel identity right away.
        int key = identityMap.a();
        Meta meta = new Meta();
        identityMap.a(key, meta);
        identityMap.a(identity, meta);
        return meta;
    }
}
