/*
 * Moves a FlexTextMessageParam through an Android Parcel. The class has no fields, so the whole
 * record is one identity int: write sends it, and read either returns the instance already mapped
 * to it or makes a new one. Each of writeToParcel and createFromParcel starts its own
 * IdentityCollection.
 */
package com.pelvobex.lib.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for FlexTextMessageParam. read takes the fields in the order write puts them.
 */
public class FlexTextMessageParam$$Parcelable implements Parcelable, ParcelWrapper<FlexTextMessageParam> {

    private FlexTextMessageParam flexTextMessageParam$$0;

    public FlexTextMessageParam$$Parcelable(FlexTextMessageParam flexTextMessageParam) {
        this.flexTextMessageParam$$0 = flexTextMessageParam;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(flexTextMessageParam$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * getKey gives -1 for an instance not yet in the collection; in that case put assigns the id
     * to write, otherwise the existing id is written again.
     */
    public static void write(FlexTextMessageParam flexTextMessageParam, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mappedId = identityMap.getKey(flexTextMessageParam);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(flexTextMessageParam));

        }
    }

    @Override
    public FlexTextMessageParam getParcel() {
        return flexTextMessageParam$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static FlexTextMessageParam read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        // A repeated id in the same collection returns the same object, so shared references stay
        // shared after reading.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (FlexTextMessageParam) identityMap.get(id);
        }
        // Reserving first and mapping the parcel's id last means the id only points at a finished
        // instance.
        int reservation = identityMap.reserve();
        FlexTextMessageParam flexTextMessageParam = new FlexTextMessageParam();
        identityMap.put(reservation, flexTextMessageParam);

        identityMap.put(id, flexTextMessageParam);
        return flexTextMessageParam;
    }

    public static final Parcelable.Creator<FlexTextMessageParam$$Parcelable> CREATOR = new Parcelable.Creator<FlexTextMessageParam$$Parcelable>() {
        @Override
        public FlexTextMessageParam$$Parcelable createFromParcel(Parcel parcel) {
            return new FlexTextMessageParam$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public FlexTextMessageParam$$Parcelable[] newArray(int size) {
            // Android calls this to make arrays of the wrapper; every slot starts null.
            return new FlexTextMessageParam$$Parcelable[size];
        }
    };
}
