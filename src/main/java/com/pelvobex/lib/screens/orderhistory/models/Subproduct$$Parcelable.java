/*
 * Carries a Subproduct through an Android Parcel with the Parceler library: an identity int from
 * the IdentityCollection, then seven strings. write emits them as dtCreated, previewUrl, price,
 * name, id, portrait and thumbUrl, and read assigns them back in that same sequence. Because all
 * seven are strings, swapping a line on one side would not fail but would quietly put values into
 * the wrong fields.
 */
package com.pelvobex.lib.screens.orderhistory.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Subproduct$$Parcelable
    implements Parcelable, ParcelWrapper<Subproduct>
{

    private Subproduct subproduct$$0;
    /**
     * Every createFromParcel starts an empty IdentityCollection, so identities resolve only within
     * one parcel.
     */
    public static final android.os.Parcelable.Creator<Subproduct$$Parcelable> CREATOR = new Creator() {

        public Subproduct$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Subproduct$$Parcelable(Subproduct$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Subproduct$$Parcelable[] newArray(int i)
        {
            return new Subproduct$$Parcelable[i];
        }

    };

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(subproduct$$0, parcel, i, new IdentityCollection());
    }

    public Subproduct$$Parcelable(Subproduct subproduct)
    {
        subproduct$$0 = subproduct;
    }

    public static Subproduct read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // An identity already present returns the earlier instance without reading its strings;
        // one that is still only reserved signals a construction loop and throws.
        if (identityMap.containsKey(identity))
        {
            if (identityMap.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (Subproduct)identityMap.get(identity);
            }
        }
        int reservation = identityMap.reserve();
        Subproduct subproduct = new Subproduct();
        identityMap.put(reservation, subproduct);
        subproduct.dtCreated = parcel.readString();
        subproduct.previewUrl = parcel.readString();
        subproduct.price = parcel.readString();
        subproduct.name = parcel.readString();
        subproduct.id = parcel.readString();
        subproduct.portrait = parcel.readString();
        subproduct.thumbUrl = parcel.readString();
        identityMap.put(identity, subproduct);
        return subproduct;
    }

    public static void write(Subproduct subproduct, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // For an instance already written in this pass, getKey returns its identity and only that
        // int is written, so read returns the same object for both references.
        int identity = identityMap.getKey(subproduct);
        if (identity != -1)
        {
            parcel.writeInt(identity);
            return;
        } else
        {
            // put assigns the next identity and records the instance before its fields are
            // written.
            parcel.writeInt(identityMap.put(subproduct));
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

    public Subproduct getParcel()
    {
        return subproduct$$0;
    }
}
