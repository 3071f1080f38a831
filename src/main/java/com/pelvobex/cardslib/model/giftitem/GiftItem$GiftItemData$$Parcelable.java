/*
 * Writes a GiftItemData to a Parcel and rebuilds it, covering nine string fields and a products
 * list. write emits an identity key, the strings in a fixed order, then the product count and each
 * product through GiftItem$GiftItemData$GiftItemProduct$$Parcelable.write. read mirrors that
 * sequence exactly. The IdentityCollection is threaded through every nested call, so GiftItem's
 * serializer can share one collection across the whole tree and repeated instances stay shared
 * after the round trip.
 */
package com.pelvobex.cardslib.model.giftitem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class GiftItem$GiftItemData$$Parcelable
    implements Parcelable, ParcelWrapper<GiftItem.GiftItemData>
{

    private GiftItem.GiftItemData giftItemData$$0;
    /**
     * Entry point Android uses to unparcel a standalone GiftItemData. Each call gets its own
     * IdentityCollection, separate from any collection used by an enclosing GiftItem.
     */
    public static final android.os.Parcelable.Creator<GiftItem$GiftItemData$$Parcelable> CREATOR = new android.os.Parcelable.Creator<GiftItem$GiftItemData$$Parcelable>() {

        public GiftItem$GiftItemData$$Parcelable createFromParcel(Parcel parcel)
        {
            return new GiftItem$GiftItemData$$Parcelable(GiftItem$GiftItemData$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public GiftItem$GiftItemData$$Parcelable[] newArray(int size)
        {
            return new GiftItem$GiftItemData$$Parcelable[size];
        }

    };

    public GiftItem$GiftItemData$$Parcelable(GiftItem.GiftItemData giftitemdata)
    {
        giftItemData$$0 = giftitemdata;
    }

    public int describeContents()
    {
        return 0;
    }

    public GiftItem.GiftItemData getParcel()
    {
        return giftItemData$$0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(giftItemData$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(GiftItem.GiftItemData giftitemdata, Parcel parcel, int flags, IdentityCollection identityCollection)
    {
        // A result other than -1 means this exact instance was already written in the current
        // operation. Only the key is emitted then, with no fields.
        int identity = identityCollection.getKey(giftitemdata);
        if(identity != -1)
        {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityCollection.put(giftitemdata));
        // The nine strings go out in this fixed sequence, which differs from declaration order.
        // read calls readString in exactly the same sequence because a Parcel carries no field
        // names. Moving one line here without its partner shifts every later value into the wrong
        // field.
        parcel.writeString(giftitemdata.color1);
        parcel.writeString(giftitemdata.photoUrl);
        parcel.writeString(giftitemdata.color2);
        parcel.writeString(giftitemdata.groupDescription);
        parcel.writeString(giftitemdata.text3);
        parcel.writeString(giftitemdata.text1);
        parcel.writeString(giftitemdata.text2);
        parcel.writeString(giftitemdata.groupTitle);
        parcel.writeString(giftitemdata.color3);
        // products is the last item written, so returning early after the -1 marker skips nothing
        // the reader expects. A list of 3 writes 3 followed by three complete product records.
        if(giftitemdata.products == null)
        {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(giftitemdata.products.size());
        for(Iterator iterator = giftitemdata.products.iterator(); iterator.hasNext(); GiftItem$GiftItemData$GiftItemProduct$$Parcelable.write((GiftItem.GiftItemData.GiftItemProduct)iterator.next(), parcel, flags, identityCollection));
    }

    public static GiftItem.GiftItemData read(Parcel parcel, IdentityCollection identityCollection)
    {
        int identity = parcel.readInt();
        // When containsKey(identity) holds, no fields are read for this object. The instance comes from
        // identityCollection, or ParcelerRuntimeException is thrown if isReserved(identity) also holds.
        if(identityCollection.containsKey(identity))
        {
            if(identityCollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (GiftItem.GiftItemData)identityCollection.get(identity);
            }
        }
        // The empty instance is put under a reserved key before any field or product is read.
        // After the products list is read, it is put again under the key taken from the parcel,
        // which is the key later back-references in the stream carry.
        int reservedIdentity = identityCollection.reserve();
        GiftItem.GiftItemData giftitemdata = new GiftItem.GiftItemData();
        identityCollection.put(reservedIdentity, giftitemdata);
        giftitemdata.color1 = parcel.readString();
        giftitemdata.photoUrl = parcel.readString();
        giftitemdata.color2 = parcel.readString();
        giftitemdata.groupDescription = parcel.readString();
        giftitemdata.text3 = parcel.readString();
        giftitemdata.text1 = parcel.readString();
        giftitemdata.text2 = parcel.readString();
        giftitemdata.groupTitle = parcel.readString();
        giftitemdata.color3 = parcel.readString();
        int size = parcel.readInt();
        ArrayList arraylist;
        // A negative count restores null. Zero yields an empty list. A count of n reads n product
        // records back to back from the current position.
        if(size < 0)
        {
            arraylist = null;
        } else
        {
            arraylist = new ArrayList(size);
            for(int index = 0; index < size; index++)
            {
                arraylist.add(GiftItem$GiftItemData$GiftItemProduct$$Parcelable.read(parcel, identityCollection));
            }
        }
        giftitemdata.products = arraylist;
        identityCollection.put(identity, giftitemdata);
        return giftitemdata;
    }

}
