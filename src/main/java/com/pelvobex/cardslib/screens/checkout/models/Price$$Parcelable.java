/*
 * Converts a Price, including its list of Subtotal objects, to and from an Android Parcel for the
 * Parceler runtime. CREATOR and writeToParcel each start a fresh IdentityCollection and delegate
 * to the static read and write. Those pass the same collection to Subtotal$$Parcelable for every
 * list element. write sends an identity key, promo, the list as a count plus elements, then ten
 * more ints. read must consume them in exactly that order, and an instance already written is sent
 * as its key only.
 */
package com.pelvobex.cardslib.screens.checkout.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class Price$$Parcelable
    implements Parcelable, ParcelWrapper<Price>
{

    private Price price;
    public static final android.os.Parcelable.Creator<Price$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Price$$Parcelable>() {


        @Override
        public Price$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Price$$Parcelable(Price$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Price$$Parcelable[] newArray(int i)
        {
            return new Price$$Parcelable[i];
        }

    };


    public Price$$Parcelable(Price price)
    {
        this.price = price;
    }

    public static Price read(Parcel parcel, IdentityCollection identityCollection)
    {
        // A key already in the collection returns the earlier Price. A key still reserved means
        // the object is referenced during its own construction, and reading aborts.
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity))
        {
            if (identityCollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Price)identityCollection.get(identity);
        }
        // The Price is registered before its fields and subtotals are read, and again under its
        // written key at the end, so later repeats of that key resolve to it.
        int reservation = identityCollection.reserve();
        Price price = new Price();
        identityCollection.put(reservation, price);
        price.promo = parcel.readInt();
        // a negative size marks a null list
        int size = parcel.readInt();
        ArrayList arraylist;
        if (size < 0)
        {
            arraylist = null;
        } else
        {
            // Each element is read by Subtotal$$Parcelable with the shared collection, so a
            // Subtotal written twice in the list comes back as one object.
            arraylist = new ArrayList(size);
            for (int k = 0; k < size; k++)
                arraylist.add(Subtotal$$Parcelable.read(parcel, identityCollection));

        }
        price.subtotals = arraylist;
        // The remaining ints follow write's order exactly: total, shipping, returnAddressing,
        // subtotal, storedValue, discount, tax, returnAddressingPromo, internationalSurcharge,
        // basePrice.
        price.total = parcel.readInt();
        price.shipping = parcel.readInt();
        price.returnAddressing = parcel.readInt();
        price.subtotal = parcel.readInt();
        price.storedValue = parcel.readInt();
        price.discount = parcel.readInt();
        price.tax = parcel.readInt();
        price.returnAddressingPromo = parcel.readInt();
        price.internationalSurcharge = parcel.readInt();
        price.basePrice = parcel.readInt();
        identityCollection.put(identity, price);
        return price;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public Price getParcel()
    {
        return price;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(price, parcel, i, new IdentityCollection());
    }

    public static void write(Price price, Parcel parcel, int i, IdentityCollection identityCollection)
    {
        // -1 from getKey means this Price is new to the collection, so it is registered and its
        // fields follow the new key.
        int identity = identityCollection.getKey(price);
        if (identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityCollection.put(price));
            parcel.writeInt(price.promo);
            // null is written as -1 and an empty list as 0, which lets read restore null and empty
            // as distinct values.
            if (price.subtotals == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(price.subtotals.size());
                // The for header does the writing: each step casts the next element to Subtotal
                // and writes it in list order, which read relies on when appending.
                for (Iterator iterator = price.subtotals.iterator(); iterator.hasNext(); Subtotal$$Parcelable.write((Subtotal)iterator.next(), parcel, i, identityCollection));
            }
            parcel.writeInt(price.total);
            parcel.writeInt(price.shipping);
            parcel.writeInt(price.returnAddressing);
            parcel.writeInt(price.subtotal);
            parcel.writeInt(price.storedValue);
            parcel.writeInt(price.discount);
            parcel.writeInt(price.tax);
            parcel.writeInt(price.returnAddressingPromo);
            parcel.writeInt(price.internationalSurcharge);
            parcel.writeInt(price.basePrice);
            return;
        }
    }

}
