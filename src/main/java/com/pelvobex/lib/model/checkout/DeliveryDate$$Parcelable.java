/*
 * Moves a DeliveryDate through an Android Parcel. write emits an identity number and, for an
 * instance not yet in the current IdentityCollection, the date, weekday, default flag, price, icon
 * and shipping option id. read consumes the same sequence in the same order to rebuild one. A
 * fresh collection per top-level write or read keeps identities local to one parcel.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DeliveryDate$$Parcelable
    implements Parcelable, ParcelWrapper<DeliveryDate>
{

    private DeliveryDate deliveryDate$$1;
    public final static Creator<DeliveryDate$$Parcelable> CREATOR = new Creator<DeliveryDate$$Parcelable>() {


        public DeliveryDate$$Parcelable createFromParcel(Parcel parcel$$23) {
            return new DeliveryDate$$Parcelable(read(parcel$$23, new IdentityCollection()));
        }

        public DeliveryDate$$Parcelable[] newArray(int size) {
            return new DeliveryDate$$Parcelable[size] ;
        }

    }
    ;

    public DeliveryDate$$Parcelable(DeliveryDate deliveryDate$$0) {
        deliveryDate$$1 = deliveryDate$$0;
    }

    public void writeToParcel(Parcel parcel$$20, int flags) {
        write(deliveryDate$$1, parcel$$20, flags, new IdentityCollection());
    }

    public static void write(DeliveryDate deliveryDate, Parcel parcel$$21, int flags, IdentityCollection identityMap) {
        int identity = identityMap .getKey(deliveryDate);
        if (identity != -1) {
            parcel$$21 .writeInt(identity);
        } else {
            identity = identityMap .put(deliveryDate);
            parcel$$21 .writeInt(identity);
            // The Date goes through Java serialization, which read reverses with readSerializable
            // and a cast to Date.
            parcel$$21 .writeSerializable(deliveryDate.date);
            parcel$$21 .writeString(deliveryDate.dayOfWeek);
            // The primitive boolean has no null case, so it is written as a single int: 1 for
            // true, 0 for false.
            parcel$$21 .writeInt(deliveryDate.defaultVal ? 1 : 0);
            parcel$$21 .writeDouble(deliveryDate.price);
            parcel$$21 .writeString(deliveryDate.icon);
            parcel$$21 .writeInt(deliveryDate.shippingOptionId);
        }
    }

    public int describeContents() {
        return  0;
    }

    public DeliveryDate getParcel() {
        return deliveryDate$$1;
    }

    public static DeliveryDate read(Parcel parcel$$22, IdentityCollection identityMap$$1) {
        DeliveryDate deliveryDate$$2;
        int identity$$1 = parcel$$22 .readInt();
        // An identity already present returns the existing instance, and a reserved one throws
        // because that instance is still being filled.
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            deliveryDate$$2 = ((DeliveryDate) identityMap$$1 .get(identity$$1));
        } else {
            int reservation$$2 = identityMap$$1 .reserve();
            deliveryDate$$2 = new DeliveryDate();
            identityMap$$1 .put(reservation$$2, deliveryDate$$2);
            // These reads must keep the exact order of the writes in write; reading price before
            // defaultVal, for example, would misalign every later value.
            deliveryDate$$2 .date = ((Date) parcel$$22 .readSerializable());
            deliveryDate$$2 .dayOfWeek = parcel$$22 .readString();
            // Only 1 reads back as true; any other int becomes false.
            deliveryDate$$2 .defaultVal = (parcel$$22 .readInt() == 1);
            deliveryDate$$2 .price = parcel$$22 .readDouble();
            deliveryDate$$2 .icon = parcel$$22 .readString();
            deliveryDate$$2 .shippingOptionId = parcel$$22 .readInt();
            identityMap$$1 .put(identity$$1, deliveryDate$$2);
        }
        return deliveryDate$$2;
    }

}
