/*
 * Writes a Variant as an identity key followed by four strings, and rebuilds it from the same
 * sequence. No nested records are involved. The IdentityCollection handling matches the other
 * gift-tree serializers, so a Variant referenced twice in one parcel comes back as a single
 * object.
 */
package com.pelvobex.cardslib.model.giftitem;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class GiftItem$GiftItemData$GiftItemProduct$Variant$$Parcelable
    implements Parcelable, ParcelWrapper<GiftItem.GiftItemData.GiftItemProduct.Variant>
{

    private GiftItem.GiftItemData.GiftItemProduct.Variant variant$$0;
    /**
     * Android's factory for standalone Variant parcels. Each unparcel starts from an empty
     * IdentityCollection.
     */
    public static final android.os.Parcelable.Creator<GiftItem$GiftItemData$GiftItemProduct$Variant$$Parcelable> CREATOR = new android.os.Parcelable.Creator<GiftItem$GiftItemData$GiftItemProduct$Variant$$Parcelable>() {

        public GiftItem$GiftItemData$GiftItemProduct$Variant$$Parcelable createFromParcel(Parcel parcel)
        {
            return new GiftItem$GiftItemData$GiftItemProduct$Variant$$Parcelable(GiftItem$GiftItemData$GiftItemProduct$Variant$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public GiftItem$GiftItemData$GiftItemProduct$Variant$$Parcelable[] newArray(int size)
        {
            return new GiftItem$GiftItemData$GiftItemProduct$Variant$$Parcelable[size];
        }

    };

    public GiftItem$GiftItemData$GiftItemProduct$Variant$$Parcelable(GiftItem.GiftItemData.GiftItemProduct.Variant variant)
    {
        variant$$0 = variant;
    }

    public int describeContents()
    {
        return 0;
    }

    public GiftItem.GiftItemData.GiftItemProduct.Variant getParcel()
    {
        return variant$$0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(variant$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(GiftItem.GiftItemData.GiftItemProduct.Variant variant, Parcel parcel, int flags, IdentityCollection identityCollection)
    {
        // Any value other than -1 means this instance was already written, so only its key is
        // emitted and no fields.
        int identity = identityCollection.getKey(variant);
        if(identity != -1)
        {
            parcel.writeInt(identity);
            return;
        } else
        {
            parcel.writeInt(identityCollection.put(variant));
            // Order here is width, height, title, sku, which differs from the class's declaration
            // order. read must consume the four strings in the same sequence, or values land in
            // the wrong fields.
            parcel.writeString(variant.imageWidthPx);
            parcel.writeString(variant.imageHeightPx);
            parcel.writeString(variant.title);
            parcel.writeString(variant.sku);
            return;
        }
    }

    public static GiftItem.GiftItemData.GiftItemProduct.Variant read(Parcel parcel, IdentityCollection identityCollection)
    {
        int identity = parcel.readInt();
        // A known key marks a back-reference with no field data after it in the stream.
        if(identityCollection.containsKey(identity))
        {
            if(identityCollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (GiftItem.GiftItemData.GiftItemProduct.Variant)identityCollection.get(identity);
            }
        } else
        {
            // The instance is stored under a reserved key before its four strings are read. It is
            // stored again under the parcel's key once complete.
            int reservedIdentity = identityCollection.reserve();
            GiftItem.GiftItemData.GiftItemProduct.Variant variant = new GiftItem.GiftItemData.GiftItemProduct.Variant();
            identityCollection.put(reservedIdentity, variant);
            variant.imageWidthPx = parcel.readString();
            variant.imageHeightPx = parcel.readString();
            variant.title = parcel.readString();
            variant.sku = parcel.readString();
            identityCollection.put(identity, variant);
            return variant;
        }
    }

}
