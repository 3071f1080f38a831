/*
 * Does for GiftCard.GiftCardData what GiftCard$$Parcelable does for GiftCard: write puts a token
 * and then five strings, and read takes them back in the same order. These methods run on their
 * own through CREATOR and writeToParcel. They also run once per list element from
 * GiftCard$$Parcelable, which passes its shared IdentityCollection, so the same entry listed twice
 * comes back as one object.
 */
package com.pelvobex.cardslib.model.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class GiftCard$GiftCardData$$Parcelable implements Parcelable, ParcelWrapper<GiftCard.GiftCardData> {
    private GiftCard.GiftCardData giftCardData$$0;

    public static final Parcelable.Creator<GiftCard$GiftCardData$$Parcelable> CREATOR = new Parcelable.Creator<GiftCard$GiftCardData$$Parcelable>() {
        public GiftCard$GiftCardData$$Parcelable createFromParcel(Parcel parcel) {
            // A new collection per top-level read keeps its tokens separate from any other parcel.
            return new GiftCard$GiftCardData$$Parcelable(GiftCard$GiftCardData$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public GiftCard$GiftCardData$$Parcelable[] newArray(int i) {
            return new GiftCard$GiftCardData$$Parcelable[i];
        }
    };

    public GiftCard$GiftCardData$$Parcelable(GiftCard.GiftCardData giftCardData) {
        giftCardData$$0 = giftCardData;
    }

    public static GiftCard.GiftCardData read(Parcel parcel, IdentityCollection identityCollection) {
        int token = parcel.readInt();
        if (identityCollection.containsKey(token)) {
            if (identityCollection.isReserved(token)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (GiftCard.GiftCardData) identityCollection.get(token);
        } else {
            // The instance is registered before its fields are read, in the same way as the
            // GiftCard read.
            int reservedId = identityCollection.reserve();
            GiftCard.GiftCardData giftCardData = new GiftCard.GiftCardData();
            identityCollection.put(reservedId, giftCardData);
            // The order brandName, brandImage, parentBrandId, id, subscription follows neither
            // alphabetical nor declaration order and must match write exactly. Otherwise values
            // land in the wrong fields.
            giftCardData.brandName = parcel.readString();
            giftCardData.brandImage = parcel.readString();
            giftCardData.parentBrandId = parcel.readString();
            giftCardData.id = parcel.readString();
            giftCardData.subscription = parcel.readString();
            identityCollection.put(token, giftCardData);
            return giftCardData;
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        IdentityCollection identityCollection = new IdentityCollection();
        write(giftCardData$$0, parcel, flags, identityCollection);
    }

    public static void write(GiftCard.GiftCardData giftCardData, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means this entry has not been written with this collection. Any other value is the id
        // it got the first time.
        int existingId = identityCollection.getKey(giftCardData);
        if (existingId == -1) {
            parcel.writeInt(identityCollection.put(giftCardData));
            parcel.writeString(giftCardData.brandName);
            parcel.writeString(giftCardData.brandImage);
            parcel.writeString(giftCardData.parentBrandId);
            parcel.writeString(giftCardData.id);
            parcel.writeString(giftCardData.subscription);
        } else {
            // A repeated entry costs only its int id in the parcel.
            parcel.writeInt(existingId);
        }
    }

    /**
     * Returns the wrapped instance exactly as given to the constructor.
     */
    public GiftCard.GiftCardData getParcel() {
        return giftCardData$$0;
    }
}
