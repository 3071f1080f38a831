/*
 * Writes a GiftItemProduct to a Parcel and back, covering five strings and two nested lists,
 * bulkPrices and variants. write and read walk the same order: photoUrl, deliveryTime, bulk
 * prices, price, id, variants, title. Element records are delegated to the BulkPrice and Variant
 * serializers with the shared IdentityCollection. Unlike the parent serializers, a null list here
 * does not end the method, because more fields follow it.
 */
package com.pelvobex.cardslib.model.giftitem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class GiftItem$GiftItemData$GiftItemProduct$$Parcelable
    implements Parcelable, ParcelWrapper<GiftItem.GiftItemData.GiftItemProduct>
{

    private GiftItem.GiftItemData.GiftItemProduct giftItemProduct$$0;
    /**
     * Android's hook for unparcelling a standalone product. It starts with an empty
     * IdentityCollection.
     */
    public static final android.os.Parcelable.Creator<GiftItem$GiftItemData$GiftItemProduct$$Parcelable> CREATOR = new android.os.Parcelable.Creator<GiftItem$GiftItemData$GiftItemProduct$$Parcelable>() {

        public GiftItem$GiftItemData$GiftItemProduct$$Parcelable createFromParcel(Parcel parcel)
        {
            return new GiftItem$GiftItemData$GiftItemProduct$$Parcelable(GiftItem$GiftItemData$GiftItemProduct$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public GiftItem$GiftItemData$GiftItemProduct$$Parcelable[] newArray(int size)
        {
            return new GiftItem$GiftItemData$GiftItemProduct$$Parcelable[size];
        }

    };

    public GiftItem$GiftItemData$GiftItemProduct$$Parcelable(GiftItem.GiftItemData.GiftItemProduct giftitemproduct)
    {
        giftItemProduct$$0 = giftitemproduct;
    }

    public int describeContents()
    {
        return 0;
    }

    public GiftItem.GiftItemData.GiftItemProduct getParcel()
    {
        return giftItemProduct$$0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(giftItemProduct$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(GiftItem.GiftItemData.GiftItemProduct giftitemproduct, Parcel parcel, int flags, IdentityCollection identityCollection)
    {
        // Returns -1 when the product has not been written yet in this operation. Otherwise only
        // the existing key goes into the parcel.
        int identity = identityCollection.getKey(giftitemproduct);
        if(identity != -1)
        {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityCollection.put(giftitemproduct));
        parcel.writeString(giftitemproduct.photoUrl);
        parcel.writeString(giftitemproduct.deliveryTime);
        // A null bulkPrices writes -1 without returning, since price, id, variants and title still
        // follow. Returning here would leave the reader pulling those values from whatever record
        // comes next.
        if(giftitemproduct.bulkPrices == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(giftitemproduct.bulkPrices.size());
            // The BulkPrice serializer shares identityCollection. A BulkPrice object listed twice
            // is written in full once and then as its key only, and read puts the same instance in
            // both positions.
            for(Iterator bulkPriceIterator = giftitemproduct.bulkPrices.iterator(); bulkPriceIterator.hasNext(); GiftItem$GiftItemData$GiftItemProduct$BulkPrice$$Parcelable.write((GiftItem.GiftItemData.GiftItemProduct.BulkPrice)bulkPriceIterator.next(), parcel, flags, identityCollection));
        }
        parcel.writeString(giftitemproduct.price);
        parcel.writeString(giftitemproduct.id);
        if(giftitemproduct.variants == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(giftitemproduct.variants.size());
            for(Iterator variantIterator = giftitemproduct.variants.iterator(); variantIterator.hasNext(); GiftItem$GiftItemData$GiftItemProduct$Variant$$Parcelable.write((GiftItem.GiftItemData.GiftItemProduct.Variant)variantIterator.next(), parcel, flags, identityCollection));
        }
        parcel.writeString(giftitemproduct.title);
    }

    public static GiftItem.GiftItemData.GiftItemProduct read(Parcel parcel, IdentityCollection identityCollection)
    {
        int identity = parcel.readInt();
        if(identityCollection.containsKey(identity))
        {
            if(identityCollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (GiftItem.GiftItemData.GiftItemProduct)identityCollection.get(identity);
            }
        }
        // The product is registered under a reserved key before its strings and lists are read. It
        // is re-registered under the parcel's key at the end.
        int reservedIdentity = identityCollection.reserve();
        GiftItem.GiftItemData.GiftItemProduct giftitemproduct = new GiftItem.GiftItemData.GiftItemProduct();
        identityCollection.put(reservedIdentity, giftitemproduct);
        giftitemproduct.photoUrl = parcel.readString();
        giftitemproduct.deliveryTime = parcel.readString();
        int bulkPriceCount = parcel.readInt();
        Object bulkPrices;
        Object list;
        // A count of -1 gives null. A count of 2 reads two BulkPrice records back to back before
        // price is read.
        if(bulkPriceCount < 0)
        {
            bulkPrices = null;
        } else
        {
            list = new ArrayList(bulkPriceCount);
            for(int index = 0; index < bulkPriceCount; index++)
            {
                ((ArrayList) (list)).add(GiftItem$GiftItemData$GiftItemProduct$BulkPrice$$Parcelable.read(parcel, identityCollection));
            }

            bulkPrices = list;
        }
        giftitemproduct.bulkPrices = ((List) (bulkPrices));
        giftitemproduct.price = parcel.readString();
        giftitemproduct.id = parcel.readString();
        // list is reused for the variants result and is assigned on both branches below. Its
        // earlier bulk-price value therefore never ends up in variants.
        int variantCount = parcel.readInt();
        if(variantCount < 0)
        {
            list = null;
        } else
        {
            list = new ArrayList(variantCount);
            for(int index = 0; index < variantCount; index++)
            {
                ((ArrayList) (list)).add(GiftItem$GiftItemData$GiftItemProduct$Variant$$Parcelable.read(parcel, identityCollection));
            }

        }
        giftitemproduct.variants = ((List) (list));
        giftitemproduct.title = parcel.readString();
        identityCollection.put(identity, giftitemproduct);
        return giftitemproduct;
    }

}
