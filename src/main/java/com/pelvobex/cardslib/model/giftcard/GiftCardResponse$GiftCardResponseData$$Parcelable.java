/*
 * Writes one GiftCardResponseData into a Parcel and rebuilds it, including its SubscriptionDetails
 * and its list of Asset entries. Both nested types go through their own wrappers' static methods
 * with the same IdentityCollection, inside this object's stream. The wrapper for GiftCardResponse
 * calls write and read once per list entry with that same collection. The read order must match
 * the write order field for field, because the Parcel holds only values with no names.
 */
package com.pelvobex.cardslib.model.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftCardResponse$GiftCardResponseData$$Parcelable implements Parcelable, ParcelWrapper<GiftCardResponse.GiftCardResponseData> {
    private GiftCardResponse.GiftCardResponseData giftCardResponseData;

    public static final Parcelable.Creator<GiftCardResponse$GiftCardResponseData$$Parcelable> CREATOR = new Parcelable.Creator<GiftCardResponse$GiftCardResponseData$$Parcelable>() {
        @Override
        public GiftCardResponse$GiftCardResponseData$$Parcelable createFromParcel(Parcel parcel) {
            return new GiftCardResponse$GiftCardResponseData$$Parcelable(GiftCardResponse$GiftCardResponseData$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public GiftCardResponse$GiftCardResponseData$$Parcelable[] newArray(int size) {
            return new GiftCardResponse$GiftCardResponseData$$Parcelable[size];
        }
    };

    public GiftCardResponse$GiftCardResponseData$$Parcelable(GiftCardResponse.GiftCardResponseData giftCardResponseData) {
        this.giftCardResponseData = giftCardResponseData;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        write(this.giftCardResponseData, parcel, i, new IdentityCollection());
    }

    public static void write(GiftCardResponse.GiftCardResponseData giftCardResponseData, Parcel parcel, int i, IdentityCollection identityMap) {
        int key = identityMap.getKey(giftCardResponseData);
        // If this entry was already written in the current collection, only its key is emitted and
        // none of its fields are.
        if (key != -1) {
            parcel.writeInt(key);
            return;
        }
        parcel.writeInt(identityMap.put(giftCardResponseData));
        // The amounts and flags such as isDigital and deleted are strings, so they travel as
        // strings and are never converted here.
        parcel.writeString(giftCardResponseData.minAmount);
        parcel.writeString(giftCardResponseData.isDigital);
        parcel.writeString(giftCardResponseData.custom);
        parcel.writeString(giftCardResponseData.description);
        parcel.writeString(giftCardResponseData.productName);
        parcel.writeString(giftCardResponseData.productSku);
        parcel.writeString(giftCardResponseData.modifiedOn);
        // SubscriptionDetails is written inline at this point in the stream, and its identity
        // check can turn a repeated instance into a key alone.
        GiftCardResponse$SubscriptionDetails$$Parcelable.write(giftCardResponseData.subscriptionDetails, parcel, i, identityMap);
        parcel.writeString(giftCardResponseData.catalogId);
        parcel.writeString(giftCardResponseData.deleted);
        // A null asset list is written as -1 and an empty list as 0; for example, two assets give
        // 2 followed by two Asset records.
        if (giftCardResponseData.assets == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(giftCardResponseData.assets.size());
            for (GiftCardResponse.Asset asset : giftCardResponseData.assets) {
                // Each Asset shares the identity map, so an Asset that appears twice is written in
                // full the first time and as a key the second time.
                GiftCardResponse$Asset$$Parcelable.write(asset, parcel, i, identityMap);
            }
        }
        parcel.writeString(giftCardResponseData.cardClassification);
        parcel.writeString(giftCardResponseData.brandId);
        parcel.writeString(giftCardResponseData.disabled);
        parcel.writeString(giftCardResponseData.id);
        parcel.writeString(giftCardResponseData.maxAmount);
        parcel.writeString(giftCardResponseData.currencyCode);
        parcel.writeString(giftCardResponseData.programId);
        parcel.writeString(giftCardResponseData.productType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public GiftCardResponse.GiftCardResponseData getParcel() {
        return this.giftCardResponseData;
    }

    public static GiftCardResponse.GiftCardResponseData read(Parcel parcel, IdentityCollection identityMap) {
        ArrayList arrayList;
        int identity = parcel.readInt();
        if (!identityMap.containsKey(identity)) {
            // If an identity is reserved but has no instance yet, the object is still being built
            // and reading cannot go on.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            int reservation = identityMap.reserve();
            GiftCardResponse.GiftCardResponseData giftCardResponseData = new GiftCardResponse.GiftCardResponseData();
            // The instance holds its reserved slot before the nested subscription and asset reads
            // take place.
            identityMap.put(reservation, giftCardResponseData);
            giftCardResponseData.minAmount = parcel.readString();
            giftCardResponseData.isDigital = parcel.readString();
            giftCardResponseData.custom = parcel.readString();
            giftCardResponseData.description = parcel.readString();
            giftCardResponseData.productName = parcel.readString();
            giftCardResponseData.productSku = parcel.readString();
            giftCardResponseData.modifiedOn = parcel.readString();
            // The subscription is read at the same point where write placed it, between modifiedOn
            // and catalogId.
            giftCardResponseData.subscriptionDetails = GiftCardResponse$SubscriptionDetails$$Parcelable.read(parcel, identityMap);
            giftCardResponseData.catalogId = parcel.readString();
            giftCardResponseData.deleted = parcel.readString();
            int size = parcel.readInt();
            // A negative count gives a null list, and a count of 0 gives an empty ArrayList.
            if (size < 0) {
                arrayList = null;
            } else {
                // The count is passed to the ArrayList as its initial capacity, and the loop then
                // reads exactly that many Asset records.
                arrayList = new ArrayList(size);
                for (int i = 0; i < size; i++) {
                    arrayList.add(GiftCardResponse$Asset$$Parcelable.read(parcel, identityMap));
                }
            }
            giftCardResponseData.assets = arrayList;
            giftCardResponseData.cardClassification = parcel.readString();
            giftCardResponseData.brandId = parcel.readString();
            giftCardResponseData.disabled = parcel.readString();
            giftCardResponseData.id = parcel.readString();
            giftCardResponseData.maxAmount = parcel.readString();
            giftCardResponseData.currencyCode = parcel.readString();
            giftCardResponseData.programId = parcel.readString();
            giftCardResponseData.productType = parcel.readString();
            // The finished entry is stored under the identity from the parcel, so later
            // back-references get this same object.
            identityMap.put(identity, giftCardResponseData);
            return giftCardResponseData;
        }
        // A known identity returns the instance that was already rebuilt.
        return (GiftCardResponse.GiftCardResponseData) identityMap.get(identity);
    }
}
