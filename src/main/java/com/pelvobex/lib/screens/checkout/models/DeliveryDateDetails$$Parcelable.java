/*
 * Moves a DeliveryDateDetails, which holds two strings, into and out of an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel each open a fresh IdentityCollection and defer to the
 * static write and read. Each object is preceded by an int handle, so a repeated instance in one
 * pass is written once and then referenced by its handle. read must take the scheduled string
 * first and asap second, matching write.
 */
package com.pelvobex.lib.screens.checkout.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DeliveryDateDetails$$Parcelable implements Parcelable, ParcelWrapper<DeliveryDateDetails> {
    private DeliveryDateDetails deliveryDateDetails;

    public DeliveryDateDetails$$Parcelable(DeliveryDateDetails deliveryDateDetails) {
        this.deliveryDateDetails = deliveryDateDetails;
    }

    public static void write(DeliveryDateDetails deliveryDateDetails, Parcel parcel, int flags, IdentityCollection identity) {
        // -1 means the object has not been written in this pass; any other key is emitted alone,
        // and read resolves it back to the earlier instance.
        int handle = identity.getKey(deliveryDateDetails);
        if (handle != -1) {
            parcel.writeInt(handle);
        } else {
            parcel.writeInt(identity.put(deliveryDateDetails));
            // The order scheduled then asap is the wire format, and Parcel string writes accept
            // null values.
            parcel.writeString(deliveryDateDetails.scheduled);
            parcel.writeString(deliveryDateDetails.asap);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(deliveryDateDetails, parcel, flags, new IdentityCollection());
    }

    @Override
    public DeliveryDateDetails getParcel() {
        return deliveryDateDetails;
    }

    public static final Parcelable.Creator<DeliveryDateDetails$$Parcelable> CREATOR = new Parcelable.Creator<DeliveryDateDetails$$Parcelable>() {
        public DeliveryDateDetails$$Parcelable[] newArray(int size) {
            return new DeliveryDateDetails$$Parcelable[size];
        }

        public DeliveryDateDetails$$Parcelable createFromParcel(Parcel parcel) {
            return new DeliveryDateDetails$$Parcelable(read(parcel, new IdentityCollection()));
        }
    };

    public static DeliveryDateDetails read(Parcel parcel, IdentityCollection identity) {
        int handle = parcel.readInt();
        // A registered handle returns the existing instance, and a handle that is still only
        // reserved means construction is unfinished, which raises the loop exception.
        if (identity.containsKey(handle)) {
            if (identity.isReserved(handle)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DeliveryDateDetails) identity.get(handle);
        } else {
            // The instance is registered under a reserved key before its strings are read; the
            // parcel's handle is bound only after both are read.
            int handle1 = identity.reserve();
            DeliveryDateDetails deliveryDateDetails = new DeliveryDateDetails();
            identity.put(handle1, deliveryDateDetails);
            deliveryDateDetails.scheduled = parcel.readString();
            deliveryDateDetails.asap = parcel.readString();
            identity.put(handle, deliveryDateDetails);
            return deliveryDateDetails;
        }
    }
}
