/*
 * Writes a CanvasDimensions to an Android Parcel as an int id plus four floats, x, y, width and
 * height, and reads them back in that order. An IdentityCollection links each instance to its id.
 * A rectangle referenced twice in one pass is written once in full and once as the id, and read
 * returns a single object for both.
 */
package com.pelvobex.lib.model.product.Ink;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for CanvasDimensions. read takes the fields in the order write puts them.
 */
public class CanvasDimensions$$Parcelable implements Parcelable, ParcelWrapper<CanvasDimensions> {

    private CanvasDimensions canvasDimensions$$0;

    public CanvasDimensions$$Parcelable(CanvasDimensions canvasDimensions) {
        this.canvasDimensions$$0 = canvasDimensions;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(canvasDimensions$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(CanvasDimensions canvasDimensions, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mappedId = identityMap.getKey(canvasDimensions);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            // Example: a box at 10, 20 sized 300 by 150 goes out as the id, then 10.0, 20.0, 300.0
            // and 150.0. This order must match read's, because the parcel stores the floats by
            // position only.
            parcel.writeInt(identityMap.put(canvasDimensions));
            parcel.writeFloat(canvasDimensions.x);
            parcel.writeFloat(canvasDimensions.y);
            parcel.writeFloat(canvasDimensions.width);
            parcel.writeFloat(canvasDimensions.height);
        }
    }

    @Override
    public CanvasDimensions getParcel() {
        return canvasDimensions$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static CanvasDimensions read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        // A repeated id returns the stored instance; a slot still only reserved means a loop, and
        // the read throws.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (CanvasDimensions) identityMap.get(id);
        }
        // The instance is reserved and stored before the floats are read, and the parsed id is
        // mapped to it only once all four are set.
        int reservation = identityMap.reserve();
        CanvasDimensions canvasDimensions = new CanvasDimensions();
        identityMap.put(reservation, canvasDimensions);
        canvasDimensions.x = parcel.readFloat();
        canvasDimensions.y = parcel.readFloat();
        canvasDimensions.width = parcel.readFloat();
        canvasDimensions.height = parcel.readFloat();
        identityMap.put(id, canvasDimensions);
        return canvasDimensions;
    }

    public static final Parcelable.Creator<CanvasDimensions$$Parcelable> CREATOR = new Parcelable.Creator<CanvasDimensions$$Parcelable>() {
        @Override
        public CanvasDimensions$$Parcelable createFromParcel(Parcel parcel) {
            return new CanvasDimensions$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public CanvasDimensions$$Parcelable[] newArray(int size) {
            return new CanvasDimensions$$Parcelable[size];
        }
    };
}
