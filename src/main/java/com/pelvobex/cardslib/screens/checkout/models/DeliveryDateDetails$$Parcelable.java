/*
 * Converts a DeliveryDateDetails to and from an Android Parcel for the Parceler runtime. CREATOR
 * and writeToParcel each start a fresh IdentityCollection and delegate to the static read and
 * write. Those methods can also be called with a collection shared across a larger object graph.
 * write emits an identity key followed by scheduled and asap, or only the key for an instance
 * already written. read consumes the values in that same order.
 */
package com.pelvobex.cardslib.screens.checkout.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class DeliveryDateDetails$$Parcelable
    implements Parcelable, ParcelWrapper<DeliveryDateDetails>
{

    private DeliveryDateDetails deliveryDateDetails;
    public static final android.os.Parcelable.Creator<DeliveryDateDetails$$Parcelable> CREATOR = new android.os.Parcelable.Creator<DeliveryDateDetails$$Parcelable>() {


        @Override
        public DeliveryDateDetails$$Parcelable createFromParcel(Parcel parcel)
        {
            return new DeliveryDateDetails$$Parcelable(DeliveryDateDetails$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public DeliveryDateDetails$$Parcelable[] newArray(int i)
        {
            return new DeliveryDateDetails$$Parcelable[i];
        }

    };


    public DeliveryDateDetails$$Parcelable(DeliveryDateDetails deliveryDateDetails)
    {
        this.deliveryDateDetails = deliveryDateDetails;
    }

    public static DeliveryDateDetails read(Parcel parcel, IdentityCollection identityCollection)
    {
        // The leading int is the identity key. If it was seen before, the earlier object is
        // returned, unless it is still reserved, which signals a construction loop and throws.
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity))
        {
            if (identityCollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DeliveryDateDetails)identityCollection.get(identity);
        }
        // Registering the new object before reading its fields, then under the written key
        // afterwards, makes later repeats of that key return this instance.
        int reservation = identityCollection.reserve();
        DeliveryDateDetails deliveryDateDetails = new DeliveryDateDetails();
        identityCollection.put(reservation, deliveryDateDetails);
        // scheduled must be read before asap, because write emits them in that order; reversing
        // one side would swap the two strings.
        deliveryDateDetails.scheduled = parcel.readString();
        deliveryDateDetails.asap = parcel.readString();
        identityCollection.put(identity, deliveryDateDetails);
        return deliveryDateDetails;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public DeliveryDateDetails getParcel()
    {
        return deliveryDateDetails;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(deliveryDateDetails, parcel, i, new IdentityCollection());
    }

    public static void write(DeliveryDateDetails deliveryDateDetails, Parcel parcel, int i, IdentityCollection identityCollection)
    {
        // getKey returns -1 for an instance new to this collection, so it is registered and its
        // two strings follow the new key; otherwise the earlier key alone is written.
        int identity = identityCollection.getKey(deliveryDateDetails);
        if (identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityCollection.put(deliveryDateDetails));
            parcel.writeString(deliveryDateDetails.scheduled);
            parcel.writeString(deliveryDateDetails.asap);
            return;
        }
    }

}
