package com.pelvobex.cardslib.model.giftitem;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.a_2;
import org.parceler.e;

/**
 * Only two strings on the wire: amount, then minQuantity. This is the reverse of the field
 * declaration order.
 */
public class GiftItem$GiftItemData$GiftItemProduct$BulkPrice$$Parcelable
    implements Parcelable, e<GiftItem.GiftItemData.GiftItemProduct.BulkPrice>
{

    private GiftItem.GiftItemData.GiftItemProduct.BulkPrice bulkPrice$$0;
    public static final android.os.Parcelable.Creator<GiftItem$GiftItemData$GiftItemProduct$BulkPrice$$Parcelable> CREATOR = new android.os.Parcelable.Creator<GiftItem$GiftItemData$GiftItemProduct$BulkPrice$$Parcelable>() {

        public GiftItem$GiftItemData$GiftItemProduct$BulkPrice$$Parcelable createFromParcel(Parcel parcel)
        {
            return new GiftItem$GiftItemData$GiftItemProduct$BulkPrice$$Parcelable(GiftItem$GiftItemData$GiftItemProduct$BulkPrice$$Parcelable.read(parcel, new a_2()));
        }

        public GiftItem$GiftItemData$GiftItemProduct$BulkPrice$$Parcelable[] newArray(int size)
        {
            return new GiftItem$GiftItemData$GiftItemProduct$BulkPrice$$Parcelable[size];
        }

    };

    public GiftItem$GiftItemData$GiftItemProduct$BulkPrice$$Parcelable(GiftItem.GiftItemData.GiftItemProduct.BulkPrice bulkprice)
    {
        bulkPrice$$0 = bulkprice;
    }

    public int describeContents()
    {
        return 0;
    }

    public GiftItem.GiftItemData.GiftItemProduct.BulkPrice getParcel()
    {
        return bulkPrice$$0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(bulkPrice$$0, parcel, flags, new a_2());
    }

    /**
     * For any result of b other than -1, only the int goes out and the strings are skipped. Read
     * must then not expect them.
     */
    public static void write(GiftItem.GiftItemData.GiftItemProduct.BulkPrice bulkprice, Parcel parcel, int flags, a_2 identityCollection)
    {
        int identity = identityCollection.b(bulkprice);
        if(identity != -1)
        {
            parcel.writeInt(identity);
            return;
        } else
        {
            // The int from a precedes the strings. Read takes it first to decide whether to read
            // them at all.
            parcel.writeInt(identityCollection.a(bulkprice));
            parcel.writeString(bulkprice.amount);
            parcel.writeString(bulkprice.minQuantity);
            return;
        }
    }

    /**
     * Returns the object from identityCollection without reading any strings, throws
     * ParcelerRuntimeException, or builds a new BulkPrice from two strings.
     */
    public static GiftItem.GiftItemData.GiftItemProduct.BulkPrice read(Parcel parcel, a_2 identityCollection)
    {
        int identity = parcel.readInt();
        if(identityCollection.a(identity))
        {
            if(identityCollection.b(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (GiftItem.GiftItemData.GiftItemProduct.BulkPrice)identityCollection.c(identity);
            }
        } else
        {
            int reservedIdentity = identityCollection.a();
            GiftItem.GiftItemData.GiftItemProduct.BulkPrice bulkprice = new GiftItem.GiftItemData.GiftItemProduct.BulkPrice();
            // The new instance goes to identityCollection before its strings are read, and again
            // under identity afterwards.
            identityCollection.a(reservedIdentity, bulkprice);
            // Same order as write: amount first, then minQuantity. Swapping one side exchanges the
            // two values without any error.
            bulkprice.amount = parcel.readString();
            bulkprice.minQuantity = parcel.readString();
            identityCollection.a(identity, bulkprice);
            return bulkprice;
        }
    }

}
