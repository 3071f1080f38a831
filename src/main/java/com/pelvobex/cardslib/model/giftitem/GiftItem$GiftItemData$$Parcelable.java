package com.pelvobex.cardslib.model.giftitem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.ParcelerRuntimeException;
import org.parceler.a_2;
import org.parceler.e;

public class GiftItem$GiftItemData$$Parcelable
    implements Parcelable, e<GiftItem.GiftItemData>
{

    private GiftItem.GiftItemData giftItemData$$0;
    public static final android.os.Parcelable.Creator<GiftItem$GiftItemData$$Parcelable> CREATOR = new android.os.Parcelable.Creator<GiftItem$GiftItemData$$Parcelable>() {

        public GiftItem$GiftItemData$$Parcelable createFromParcel(Parcel parcel)
        {
            return new GiftItem$GiftItemData$$Parcelable(GiftItem$GiftItemData$$Parcelable.read(parcel, new a_2()));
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
        write(giftItemData$$0, parcel, flags, new a_2());
    }

    /**
     * Field order here is the wire format: nine strings, then the product count and the products.
     * Read must take them in exactly this order. Swapping two writeString calls silently swaps the
     * values on the other side, since all are strings and nothing is tagged.
     */
    public static void write(GiftItem.GiftItemData giftitemdata, Parcel parcel, int flags, a_2 identityCollection)
    {
        int identity = identityCollection.b(giftitemdata);
        if(identity != -1)
        {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityCollection.a(giftitemdata));
        // writeString accepts null, so any of these strings may be null and reads back as null.
        parcel.writeString(giftitemdata.color1);
        parcel.writeString(giftitemdata.photoUrl);
        parcel.writeString(giftitemdata.color2);
        parcel.writeString(giftitemdata.groupDescription);
        parcel.writeString(giftitemdata.text3);
        parcel.writeString(giftitemdata.text1);
        parcel.writeString(giftitemdata.text2);
        parcel.writeString(giftitemdata.groupTitle);
        parcel.writeString(giftitemdata.color3);
        // products is written last, so returning right after the -1 leaves nothing else unwritten.
        if(giftitemdata.products == null)
        {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(giftitemdata.products.size());
        for(Iterator iterator = giftitemdata.products.iterator(); iterator.hasNext(); GiftItem$GiftItemData$GiftItemProduct$$Parcelable.write((GiftItem.GiftItemData.GiftItemProduct)iterator.next(), parcel, flags, identityCollection));
    }

    /**
     * Mirror of write: the identity int, the nine strings in the same order, then the product
     * list.
     */
    public static GiftItem.GiftItemData read(Parcel parcel, a_2 identityCollection)
    {
        int identity = parcel.readInt();
        // When a(identity) holds, no fields are read for this object. The instance comes from
        // identityCollection, or ParcelerRuntimeException is thrown if b(identity) also holds.
        if(identityCollection.a(identity))
        {
            if(identityCollection.b(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (GiftItem.GiftItemData)identityCollection.c(identity);
            }
        }
        int reservedIdentity = identityCollection.a();
        GiftItem.GiftItemData giftitemdata = new GiftItem.GiftItemData();
        identityCollection.a(reservedIdentity, giftitemdata);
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
        // A negative count gives null products; 0 gives an empty list.
        if(size < 0)
        {
            arraylist = null;
        } else
        {
            // The capacity comes straight from the parcel. Each product is then read with the same
            // identityCollection the writer used.
            arraylist = new ArrayList(size);
            for(int index = 0; index < size; index++)
            {
                arraylist.add(GiftItem$GiftItemData$GiftItemProduct$$Parcelable.read(parcel, identityCollection));
            }
        }
        giftitemdata.products = arraylist;
        identityCollection.a(identity, giftitemdata);
        return giftitemdata;
    }

}
