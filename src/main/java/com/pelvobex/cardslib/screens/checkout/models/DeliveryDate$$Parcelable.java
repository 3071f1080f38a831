/*
 * Converts a DeliveryDate to and from an Android Parcel for the Parceler runtime. The Creator and
 * writeToParcel each open a fresh IdentityCollection and delegate to the static read and write,
 * which other wrappers can call with a shared collection. write puts an identity key, then date,
 * dayOfWeek, the default flag, price, icon, shippingOptionId and title. read takes them back in
 * that same sequence, and a repeated instance is written as its key alone.
 */
package com.pelvobex.cardslib.screens.checkout.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class DeliveryDate$$Parcelable
    implements Parcelable, ParcelWrapper<DeliveryDate>
{

    private DeliveryDate deliveryDate;
    public static final android.os.Parcelable.Creator<DeliveryDate$$Parcelable> CREATOR = new android.os.Parcelable.Creator<DeliveryDate$$Parcelable>() {


        @Override
        public DeliveryDate$$Parcelable createFromParcel(Parcel parcel)
        {
            return new DeliveryDate$$Parcelable(DeliveryDate$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public DeliveryDate$$Parcelable[] newArray(int i)
        {
            return new DeliveryDate$$Parcelable[i];
        }

    };


    public DeliveryDate$$Parcelable(DeliveryDate deliveryDate)
    {
        this.deliveryDate = deliveryDate;
    }

    public static DeliveryDate read(Parcel parcel, IdentityCollection identityCollection)
    {
        // A known key returns the earlier object. A known key that is still reserved means a
        // reference loop during construction, and reading aborts with ParcelerRuntimeException.
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity))
        {
            if (identityCollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DeliveryDate)identityCollection.get(identity);
        }
        // The object is registered before its fields are read and again under the written key
        // afterwards, so later repeats of that key resolve to this same instance.
        int reservation = identityCollection.reserve();
        DeliveryDate deliveryDate = new DeliveryDate();
        identityCollection.put(reservation, deliveryDate);
        // date travels as a Serializable, so the cast restores it to a Date.
        deliveryDate.date = (Date)parcel.readSerializable();
        deliveryDate.dayOfWeek = parcel.readString();
        boolean flag;
        // Booleans travel as ints: 1 becomes true, and any other value, including the 0 that write
        // produces, becomes false.
        if (parcel.readInt() == 1)
            flag = true;
        else
            flag = false;
        deliveryDate.defaultVal = flag;
        deliveryDate.price = parcel.readDouble();
        deliveryDate.icon = parcel.readString();
        deliveryDate.shippingOptionId = parcel.readInt();
        deliveryDate.title = parcel.readString();
        identityCollection.put(identity, deliveryDate);
        return deliveryDate;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public DeliveryDate getParcel()
    {
        return deliveryDate;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(deliveryDate, parcel, i, new IdentityCollection());
    }

    public static void write(DeliveryDate deliveryDate, Parcel parcel, int i, IdentityCollection identityCollection)
    {
        // -1 from getKey means this instance has not been written with this collection yet, so it
        // is registered and its fields follow the new key.
        int identity = identityCollection.getKey(deliveryDate);
        if (identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityCollection.put(deliveryDate));
            parcel.writeSerializable(deliveryDate.date);
            parcel.writeString(deliveryDate.dayOfWeek);
            int defaultFlag;
            // true is written as 1 and false as 0, which matches the read side's test for 1.
            if (deliveryDate.defaultVal)
                defaultFlag = 1;
            else
                defaultFlag = 0;
            parcel.writeInt(defaultFlag);
            parcel.writeDouble(deliveryDate.price);
            parcel.writeString(deliveryDate.icon);
            parcel.writeInt(deliveryDate.shippingOptionId);
            parcel.writeString(deliveryDate.title);
            return;
        }
    }

}
