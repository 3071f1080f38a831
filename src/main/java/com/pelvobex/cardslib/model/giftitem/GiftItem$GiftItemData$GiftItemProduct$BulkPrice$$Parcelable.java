/*
 * Writes a BulkPrice, the simplest record in the gift tree, as an identity key followed by two
 * strings, and reads it back in the same order. It has no nested lists. It uses the same
 * IdentityCollection scheme as its parent serializers, so a BulkPrice shared between product lists
 * is restored as one instance.
 */
package com.pelvobex.cardslib.model.giftitem;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class GiftItem$GiftItemData$GiftItemProduct$BulkPrice$$Parcelable
    implements Parcelable, ParcelWrapper<GiftItem.GiftItemData.GiftItemProduct.BulkPrice>
{

    private GiftItem.GiftItemData.GiftItemProduct.BulkPrice bulkPrice$$0;
    /**
     * Used by Android to unparcel a lone BulkPrice. A new IdentityCollection is created on every
     * call.
     */
    public static final android.os.Parcelable.Creator<GiftItem$GiftItemData$GiftItemProduct$BulkPrice$$Parcelable> CREATOR = new android.os.Parcelable.Creator<GiftItem$GiftItemData$GiftItemProduct$BulkPrice$$Parcelable>() {

        public GiftItem$GiftItemData$GiftItemProduct$BulkPrice$$Parcelable createFromParcel(Parcel parcel)
        {
            return new GiftItem$GiftItemData$GiftItemProduct$BulkPrice$$Parcelable(GiftItem$GiftItemData$GiftItemProduct$BulkPrice$$Parcelable.read(parcel, new IdentityCollection()));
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
        write(bulkPrice$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(GiftItem.GiftItemData.GiftItemProduct.BulkPrice bulkprice, Parcel parcel, int flags, IdentityCollection identityCollection)
    {
        // -1 means not yet written. In that case the else branch emits a new key and both strings.
        // Otherwise only the stored key is written.
        int identity = identityCollection.getKey(bulkprice);
        if(identity != -1)
        {
            parcel.writeInt(identity);
            return;
        } else
        {
            parcel.writeInt(identityCollection.put(bulkprice));
            // amount goes before minQuantity, the reverse of their declaration order. read takes
            // them in the same order, so swapping one side alone would put each value into the
            // other field.
            parcel.writeString(bulkprice.amount);
            parcel.writeString(bulkprice.minQuantity);
            return;
        }
    }

    public static GiftItem.GiftItemData.GiftItemProduct.BulkPrice read(Parcel parcel, IdentityCollection identityCollection)
    {
        int identity = parcel.readInt();
        // A key already known means a back-reference: no strings follow it in the parcel, so
        // nothing more is read for this object.
        if(identityCollection.containsKey(identity))
        {
            if(identityCollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (GiftItem.GiftItemData.GiftItemProduct.BulkPrice)identityCollection.get(identity);
            }
        } else
        {
            // The instance is registered under a reserved key before its strings are read. It is
            // then registered again under the key from the parcel before being returned.
            int reservedIdentity = identityCollection.reserve();
            GiftItem.GiftItemData.GiftItemProduct.BulkPrice bulkprice = new GiftItem.GiftItemData.GiftItemProduct.BulkPrice();
            identityCollection.put(reservedIdentity, bulkprice);
            bulkprice.amount = parcel.readString();
            bulkprice.minQuantity = parcel.readString();
            identityCollection.put(identity, bulkprice);
            return bulkprice;
        }
    }

}
