/*
 * Writes a DeliveryDate to an Android Parcel and reads it back, prefixing each object with an int
 * handle from an IdentityCollection so repeated references in one pass collapse to a single
 * handle. writeToParcel and CREATOR.createFromParcel start a new collection and call the static
 * write and read, which nested wrappers can call with their own collection. The fields mix types:
 * a serialized Date, two strings, a boolean stored as an int, a double and an int. read must take
 * them in the same order and with the same types that write uses.
 */
package com.pelvobex.lib.screens.checkout.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DeliveryDate$$Parcelable implements Parcelable, ParcelWrapper<DeliveryDate> {
    private DeliveryDate deliveryDate;

    public DeliveryDate$$Parcelable(DeliveryDate deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public static void write(DeliveryDate deliveryDate, Parcel parcel, int flags, IdentityCollection identity) {
        // A value of -1 means this instance is new to the pass, so its fields follow; any other
        // value is written alone as a back-reference.
        int handle = identity.getKey(deliveryDate);
        if (handle != -1) {
            parcel.writeInt(handle);
        } else {
            parcel.writeInt(identity.put(deliveryDate));
            // The Date goes through Java serialization rather than a primitive write, so read has
            // to cast the result of readSerializable back to Date.
            parcel.writeSerializable(deliveryDate.date);
            parcel.writeString(deliveryDate.dayOfWeek);
            // The boolean is stored as an int, with true as 1 and false as 0.
            parcel.writeInt(deliveryDate.defaultVal ? 1 : 0);
            parcel.writeDouble(deliveryDate.price);
            parcel.writeString(deliveryDate.icon);
            parcel.writeInt(deliveryDate.shippingOptionId);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(deliveryDate, parcel, flags, new IdentityCollection());
    }

    @Override
    public DeliveryDate getParcel() {
        return deliveryDate;
    }

    public static final Parcelable.Creator<DeliveryDate$$Parcelable> CREATOR = new Parcelable.Creator<DeliveryDate$$Parcelable>() {
        @Override
        public DeliveryDate$$Parcelable[] newArray(int size) {
            return new DeliveryDate$$Parcelable[size];
        }

        @Override
        public DeliveryDate$$Parcelable createFromParcel(Parcel parcel) {
            return new DeliveryDate$$Parcelable(read(parcel, new IdentityCollection()));
        }
    };

    public static DeliveryDate read(Parcel parcel, IdentityCollection identity) {
        int handle = parcel.readInt();
        // A known handle returns the instance already built, so shared references stay shared; a
        // handle that is still only reserved signals an unfinished construction and stops with an
        // exception.
        if (identity.containsKey(handle)) {
            if (identity.isReserved(handle)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DeliveryDate) identity.get(handle);
        } else {
            // The instance takes a reserved key before its fields are read, and it is bound to the
            // parcel's handle only after the last field is read.
            int handle1 = identity.reserve();
            DeliveryDate deliveryDate = new DeliveryDate();
            identity.put(handle1, deliveryDate);
            deliveryDate.date = (Date) parcel.readSerializable();
            deliveryDate.dayOfWeek = parcel.readString();
            // Only 1 reads back as true; 0 or any other value becomes false.
            deliveryDate.defaultVal = parcel.readInt() == 1;
            deliveryDate.price = parcel.readDouble();
            deliveryDate.icon = parcel.readString();
            deliveryDate.shippingOptionId = parcel.readInt();
            identity.put(handle, deliveryDate);
            return deliveryDate;
        }
    }
}
