/*
 * Copies a DragImageParam into an Android Parcel and back. DragImageParam declares no fields, so
 * write puts only an identity int and read builds a new instance with nothing left to fill;
 * writeToParcel and the CREATOR each open a fresh IdentityCollection.
 */
package com.pelvobex.lib.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for DragImageParam. read takes the fields in the order write puts them.
 */
public class DragImageParam$$Parcelable implements Parcelable, ParcelWrapper<DragImageParam> {

    private DragImageParam dragImageParam$$0;

    public DragImageParam$$Parcelable(DragImageParam dragImageParam) {
        this.dragImageParam$$0 = dragImageParam;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(dragImageParam$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Example: the first instance written under a collection is put and given a new id, which is
     * written; writing that same instance again under that collection writes the same id, and read
     * resolves it to the object already built.
     */
    public static void write(DragImageParam dragImageParam, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mappedId = identityMap.getKey(dragImageParam);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(dragImageParam));

        }
    }

    @Override
    public DragImageParam getParcel() {
        return dragImageParam$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static DragImageParam read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            // The id is known but only reserved, meaning its instance is still being built, so
            // read stops with an exception.
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DragImageParam) identityMap.get(id);
        }
        // The instance sits first under a reservation, then under the parcel's id, which is the
        // key a later read of that id finds.
        int reservation = identityMap.reserve();
        DragImageParam dragImageParam = new DragImageParam();
        identityMap.put(reservation, dragImageParam);

        identityMap.put(id, dragImageParam);
        return dragImageParam;
    }

    public static final Parcelable.Creator<DragImageParam$$Parcelable> CREATOR = new Parcelable.Creator<DragImageParam$$Parcelable>() {
        @Override
        public DragImageParam$$Parcelable createFromParcel(Parcel parcel) {
            return new DragImageParam$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public DragImageParam$$Parcelable[] newArray(int size) {
            return new DragImageParam$$Parcelable[size];
        }
    };
}
