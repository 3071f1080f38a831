/*
 * Writes a Shipping object into an Android Parcel and rebuilds it from one. CREATOR and
 * writeToParcel wrap the static write and read, which share one IdentityCollection per pass. The
 * nested Address is written through Address$$Parcelable into the same parcel and map before the
 * three strings. read must follow the same order: address, estimatedShippingDate, description,
 * estimatedArrivalDate.
 */
package com.pelvobex.lib.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.screens.contacts.models.Address$$Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class Shipping$$Parcelable
    implements Parcelable, ParcelWrapper<Shipping>
{

    public static final Parcelable.Creator<Shipping$$Parcelable> CREATOR = new Parcelable.Creator<Shipping$$Parcelable>() {


        @Override
        public Shipping$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Shipping$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Shipping$$Parcelable[] newArray(int i)
        {
            return new Shipping$$Parcelable[i];
        }

    }
;
    private Shipping shipping$$0;

    public Shipping$$Parcelable(Shipping shipping)
    {
        shipping$$0 = shipping;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public Shipping getParcel()
    {
        return shipping$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // A fresh IdentityCollection per call means identities are numbered within this parcel
        // only.
        write(shipping$$0, parcel, i, new IdentityCollection());
    }

    public static void write(Shipping shipping, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // A Shipping that was already written is emitted as its identity alone, so read returns
        // the same object rather than a copy.
        int identity = identityMap.getKey(shipping);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityMap.put(shipping));
            // The address is written first and inline. Changing this order without changing read
            // would shift every later field.
            Address$$Parcelable.write(shipping.address, parcel, i, identityMap);
            parcel.writeString(shipping.estimatedShippingDate);
            parcel.writeString(shipping.description);
            parcel.writeString(shipping.estimatedArrivalDate);
        }
    }

    public static Shipping read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // A reserved identity points at an object that is still being read, which is a loop read
        // cannot resolve, so it throws. A completed identity returns the stored instance.
        if(identityMap.containsKey(identity))
        {
            if(identityMap.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (Shipping)identityMap.get(identity);
            }
        }
        // The instance is put into identityMap before the nested Address read advances the parcel.
        int reservation = identityMap.reserve();
        Shipping shipping = new Shipping();
        identityMap.put(reservation, shipping);
        shipping.address = Address$$Parcelable.read(parcel, identityMap);
        shipping.estimatedShippingDate = parcel.readString();
        shipping.description = parcel.readString();
        shipping.estimatedArrivalDate = parcel.readString();
        // The instance is registered under its parcel identity only after all four fields are set.
        identityMap.put(identity, shipping);
        return shipping;
    }
}
