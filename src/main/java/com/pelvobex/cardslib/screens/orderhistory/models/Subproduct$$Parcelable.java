/*
 * Writes a Subproduct into a Parcel and reads it back, exposing it as a Parcelable. The static
 * write and read share one IdentityCollection per top-level call, so a Subproduct met again is
 * written as its key only and read back as the same object. Each new record is a key followed by
 * seven strings in a fixed order: creation time, preview URL, price, name, id, portrait and
 * thumbnail. read consumes them in the same order.
 */
package com.pelvobex.cardslib.screens.orderhistory.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Subproduct$$Parcelable
    implements Parcelable, ParcelWrapper<Subproduct>
{

    public Subproduct$$Parcelable(Subproduct subproduct)
    {
        subproduct$$0 = subproduct;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // A fresh collection, so references are shared only inside this one write.
        write(subproduct$$0, parcel, i, new IdentityCollection());
    }

    /**
     * Returns after writing only the key when identityMap already holds this object.
     */
    public static void write(Subproduct subproduct, Parcel parcel, int i, IdentityCollection identityMap)
    {
        int j = identityMap.getKey(subproduct);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            parcel.writeInt(identityMap.put(subproduct));
            // This order must match the assignments in read; swapping two lines silently swaps
            // those fields on the reading side.
            parcel.writeString(subproduct.dtCreated);
            parcel.writeString(subproduct.previewUrl);
            parcel.writeString(subproduct.price);
            parcel.writeString(subproduct.name);
            parcel.writeString(subproduct.id);
            parcel.writeString(subproduct.portrait);
            parcel.writeString(subproduct.thumbUrl);
            return;
        }
    }

    @Override
    public Subproduct getParcel()
    {
        return subproduct$$0;
    }

    public static final Parcelable.Creator<Subproduct$$Parcelable> CREATOR = new Parcelable.Creator<Subproduct$$Parcelable>() {

        @Override
        public Subproduct$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Subproduct$$Parcelable(Subproduct$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Subproduct$$Parcelable[] newArray(int i)
        {
            return new Subproduct$$Parcelable[i];
        }

    }
;
    private Subproduct subproduct$$0;

    /**
     * A known, finished key returns the instance, a known but reserved key throws, and a new key
     * builds and fills an object.
     */
    public static Subproduct read(Parcel parcel, IdentityCollection identityMap)
    {
        int i = parcel.readInt();
        if (identityMap.containsKey(i))
        {
            if (identityMap.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Subproduct)identityMap.get(i);
        } else
        {
            int j = identityMap.reserve();
            Subproduct subproduct = new Subproduct();
            identityMap.put(j, subproduct);
            subproduct.dtCreated = parcel.readString();
            subproduct.previewUrl = parcel.readString();
            subproduct.price = parcel.readString();
            subproduct.name = parcel.readString();
            subproduct.id = parcel.readString();
            subproduct.portrait = parcel.readString();
            subproduct.thumbUrl = parcel.readString();
            // Maps the parcel key to the filled object.
            identityMap.put(i, subproduct);
            return subproduct;
        }
    }

}
