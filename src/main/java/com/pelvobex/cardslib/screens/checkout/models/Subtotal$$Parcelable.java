/*
 * Wraps a Subtotal so Android can pass it through a Parcel, using Parceler's IdentityCollection so
 * that an instance already written or read within one operation is referenced by key instead of
 * being repeated. writeToParcel and CREATOR each start a fresh identity map and then hand off to
 * the static write and read methods. Those two must stay field-for-field symmetric: an int
 * identity key, then qty, itemDiscount and itemPrice.
 */
package com.pelvobex.cardslib.screens.checkout.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Subtotal$$Parcelable implements Parcelable, ParcelWrapper<Subtotal>
{
    private Subtotal subtotal$$0;

    public Subtotal$$Parcelable(Subtotal subtotal)
    {
        this.subtotal$$0 = subtotal;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        write(subtotal$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Subtotal subtotal, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // getKey returns -1 for an instance not yet in this map. Otherwise only its key is
        // written, and the reader resolves that key from its own map.
        int identity = identityMap.getKey(subtotal);
        if (identity != -1)
        {
            parcel.writeInt(identity);
        }
        else
        {
            parcel.writeInt(identityMap.put(subtotal));
            // The field order here must match read(): qty, then itemDiscount, then itemPrice.
            parcel.writeInt(subtotal.qty);
            parcel.writeInt(subtotal.itemDiscount);
            parcel.writeInt(subtotal.itemPrice);
        }
    }

    @Override
    public Subtotal getParcel()
    {
        return this.subtotal$$0;
    }

    public static final Parcelable.Creator<Subtotal$$Parcelable> CREATOR = new Parcelable.Creator<Subtotal$$Parcelable>()
    {
        @Override
        public Subtotal$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Subtotal$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Subtotal$$Parcelable[] newArray(int size)
        {
            return new Subtotal$$Parcelable[size];
        }
    };

    public static Subtotal read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity))
        {
            // A reserved key has a placeholder but no finished instance yet, so meeting it again
            // means a reference loop that can't be resolved.
            if (identityMap.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization "
                    + "cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Subtotal) identityMap.get(identity);
        }
        // The new instance is registered under a reserved key before its fields are read. It is
        // then stored under the key read from the parcel, so later references to that key return
        // this same object.
        int key = identityMap.reserve();
        Subtotal subtotal = new Subtotal();
        identityMap.put(key, subtotal);
        subtotal.qty = parcel.readInt();
        subtotal.itemDiscount = parcel.readInt();
        subtotal.itemPrice = parcel.readInt();
        identityMap.put(identity, subtotal);
        return subtotal;
    }
}
