package com.pelvobex.cardslib.model.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.a_2;
import org.parceler.e;

/**
 * Parcel form of GiftCardData; its fields are written in a fixed order that differs from their
 * declaration order.
 */
public class GiftCard$GiftCardData$$Parcelable implements Parcelable, e<GiftCard.GiftCardData> {
    private GiftCard.GiftCardData giftCardData$$0;

    public static final Parcelable.Creator<GiftCard$GiftCardData$$Parcelable> CREATOR = new Parcelable.Creator<GiftCard$GiftCardData$$Parcelable>() {
        public GiftCard$GiftCardData$$Parcelable createFromParcel(Parcel parcel) {
            return new GiftCard$GiftCardData$$Parcelable(GiftCard$GiftCardData$$Parcelable.read(parcel, new a_2()));
        }

        public GiftCard$GiftCardData$$Parcelable[] newArray(int i) {
            return new GiftCard$GiftCardData$$Parcelable[i];
        }
    };

    public GiftCard$GiftCardData$$Parcelable(GiftCard.GiftCardData giftCardData) {
        giftCardData$$0 = giftCardData;
    }

    public static GiftCard.GiftCardData read(Parcel parcel, a_2 identityCollection) {
        int token = parcel.readInt();
        // A known token returns the earlier object; no strings follow that token in the parcel.
        if (identityCollection.a(token)) {
            if (identityCollection.b(token)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (GiftCard.GiftCardData) identityCollection.c(token);
        } else {
            int reservedId = identityCollection.a();
            GiftCard.GiftCardData giftCardData = new GiftCard.GiftCardData();
            identityCollection.a(reservedId, giftCardData);
            // The order must mirror write: brandName, brandImage, parentBrandId, id, subscription.
            // A mismatch silently swaps values between fields.
            giftCardData.brandName = parcel.readString();
            giftCardData.brandImage = parcel.readString();
            giftCardData.parentBrandId = parcel.readString();
            giftCardData.id = parcel.readString();
            giftCardData.subscription = parcel.readString();
            identityCollection.a(token, giftCardData);
            return giftCardData;
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write starts its own collection; nested writes from GiftCard$$Parcelable
        // share the parent's instead.
        a_2 identityCollection = new a_2();
        write(giftCardData$$0, parcel, flags, identityCollection);
    }

    public static void write(GiftCard.GiftCardData giftCardData, Parcel parcel, int flags, a_2 identityCollection) {
        int existingId = identityCollection.b(giftCardData);
        // Only the first occurrence writes the five strings; later ones write just the id.
        if (existingId == -1) {
            parcel.writeInt(identityCollection.a(giftCardData));
            parcel.writeString(giftCardData.brandName);
            parcel.writeString(giftCardData.brandImage);
            parcel.writeString(giftCardData.parentBrandId);
            parcel.writeString(giftCardData.id);
            parcel.writeString(giftCardData.subscription);
        } else {
            parcel.writeInt(existingId);
        }
    }

    public GiftCard.GiftCardData getParcel() {
        return giftCardData$$0;
    }
}
