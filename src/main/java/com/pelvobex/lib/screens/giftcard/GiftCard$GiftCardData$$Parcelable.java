/*
 * Moves a GiftCard.GiftCardData through an Android Parcel as an identity key followed by five
 * strings. It uses the same IdentityCollection scheme as GiftCard$$Parcelable, which calls write
 * and read here for each list entry. The order in read must match write.
 */
package com.pelvobex.lib.screens.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftCard$GiftCardData$$Parcelable implements Parcelable, ParcelWrapper<GiftCard.GiftCardData> {
    private GiftCard.GiftCardData giftCardData;

    public GiftCard$GiftCardData$$Parcelable(GiftCard.GiftCardData giftCardData) {
        this.giftCardData = giftCardData;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(giftCardData, parcel, flags, new IdentityCollection());
    }

    public static void write(GiftCard.GiftCardData giftCardData, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A value of -1 means this entry has not been written yet. Any other value is written
        // alone as a back-reference.
        int identity = identityCollection.getKey(giftCardData);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The entry is registered before its strings are written, so a later reference to the
            // same instance costs one int.
            parcel.writeInt(identityCollection.put(giftCardData));
            parcel.writeString(giftCardData.brandName);
            parcel.writeString(giftCardData.brandImage);
            parcel.writeString(giftCardData.parentBrandId);
            parcel.writeString(giftCardData.id);
            parcel.writeString(giftCardData.subscription);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public GiftCard.GiftCardData getParcel() {
        return giftCardData;
    }

    public static GiftCard.GiftCardData read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // A key still marked reserved points to an entry under construction, so reading stops with
        // an exception instead of returning a half-built object.
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (GiftCard.GiftCardData) identityCollection.get(identity);
        } else {
            // The slot is reserved in the order write assigned keys, which keeps later
            // back-references pointing at this instance.
            int reservation = identityCollection.reserve();
            GiftCard.GiftCardData giftCardData = new GiftCard.GiftCardData();
            identityCollection.put(reservation, giftCardData);
            giftCardData.brandName = parcel.readString();
            giftCardData.brandImage = parcel.readString();
            giftCardData.parentBrandId = parcel.readString();
            giftCardData.id = parcel.readString();
            giftCardData.subscription = parcel.readString();
            identityCollection.put(identity, giftCardData);
            return giftCardData;
        }
    }

    public static final Parcelable.Creator<GiftCard$GiftCardData$$Parcelable> CREATOR = new Creator<GiftCard$GiftCardData$$Parcelable>() {
        @Override
        public GiftCard$GiftCardData$$Parcelable createFromParcel(Parcel parcel) {
            // A standalone parcel starts a new IdentityCollection, so identity sharing never spans
            // separate parcels.
            return new GiftCard$GiftCardData$$Parcelable(GiftCard$GiftCardData$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public GiftCard$GiftCardData$$Parcelable[] newArray(int size) {
            return new GiftCard$GiftCardData$$Parcelable[size];
        }
    };
}
