/*
 * Serializes GiftCardResponse.GiftCardResponseData into an Android Parcel and restores it for
 * Parceler. Scalar string fields are interleaved with two nested values. subscriptionDetails is
 * handed to the SubscriptionDetails wrapper, and the assets list is written as a size followed by
 * each Asset through the Asset wrapper. All nested calls share the caller's IdentityCollection, so
 * an asset object appearing twice in the graph is written once and read back as the same instance.
 * The read sequence mirrors the write sequence field by field, including the package-private
 * minAmount and maxAmount fields, which this class reaches from the same package.
 */
package com.pelvobex.android.ww.model.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.android.ww.model.giftcard.GiftCardResponse.Asset;
import com.pelvobex.android.ww.model.giftcard.GiftCardResponse.GiftCardResponseData;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftCardResponse$GiftCardResponseData$$Parcelable implements Parcelable, ParcelWrapper<GiftCardResponseData> {
    private GiftCardResponseData giftCardResponseData;
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<GiftCardResponse$GiftCardResponseData$$Parcelable> CREATOR = new Parcelable.Creator<GiftCardResponse$GiftCardResponseData$$Parcelable>() {
        public GiftCardResponse$GiftCardResponseData$$Parcelable createFromParcel(Parcel parcel) {
            return new GiftCardResponse$GiftCardResponseData$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public GiftCardResponse$GiftCardResponseData$$Parcelable[] newArray(int size) {
            return new GiftCardResponse$GiftCardResponseData$$Parcelable[size];
        }

    }
    ;

    public GiftCardResponse$GiftCardResponseData$$Parcelable(GiftCardResponseData giftCardResponseData) {
        this.giftCardResponseData = giftCardResponseData;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Starts a new identity map, so the identities written are local to this parcel.
        write(this.giftCardResponseData, parcel, flags, new IdentityCollection());
    }

    public static void write(GiftCardResponseData giftCardResponseData, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A known instance is written as its identity alone; otherwise a new identity is recorded
        // and the full field sequence follows.
        int identity = identityMap.getKey(giftCardResponseData);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(giftCardResponseData));
            parcel.writeString(giftCardResponseData.minAmount);
            parcel.writeString(giftCardResponseData.isDigital);
            parcel.writeString(giftCardResponseData.custom);
            parcel.writeString(giftCardResponseData.description);
            parcel.writeString(giftCardResponseData.productName);
            parcel.writeString(giftCardResponseData.productSku);
            parcel.writeString(giftCardResponseData.modifiedOn);
            // The nested object is written inline at this exact position, using the same identity
            // map so its identity numbers do not collide with this object's.
            GiftCardResponse$SubscriptionDetails$$Parcelable.write(giftCardResponseData.subscriptionDetails, parcel, flags, identityMap);
            parcel.writeString(giftCardResponseData.catalogId);
            parcel.writeString(giftCardResponseData.deleted);
            if (giftCardResponseData.assets == null) {
                // -1 marks a null assets list; an empty list is written as size 0 with no
                // elements.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(giftCardResponseData.assets.size());
                Iterator iterator = giftCardResponseData.assets.iterator();

                while(iterator.hasNext()) {
                    Asset asset = (Asset)iterator.next();
                    // Each asset goes through the Asset wrapper's static write; an asset already
                    // written earlier in this pass contributes just its identity.
                    GiftCardResponse$Asset$$Parcelable.write(asset, parcel, flags, identityMap);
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
    }

    public GiftCardResponseData getParcel() {
        return this.giftCardResponseData;
    }

    public static GiftCardResponseData read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // Reuses an already built instance, or stops with ParcelerRuntimeException when the
        // identity is only reserved, meaning construction is still in progress.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (GiftCardResponseData)identityMap.get(identity);
            }
        } else {
            // The new object is registered under a reserved key before its nested values are read,
            // and under the parcel's identity after the last field.
            int key = identityMap.reserve();
            GiftCardResponseData giftCardResponseData = new GiftCardResponseData();
            identityMap.put(key, giftCardResponseData);
            giftCardResponseData.minAmount = parcel.readString();
            giftCardResponseData.isDigital = parcel.readString();
            giftCardResponseData.custom = parcel.readString();
            giftCardResponseData.description = parcel.readString();
            giftCardResponseData.productName = parcel.readString();
            giftCardResponseData.productSku = parcel.readString();
            giftCardResponseData.modifiedOn = parcel.readString();
            // Read at the same position it was written, between modifiedOn and catalogId.
            giftCardResponseData.subscriptionDetails = GiftCardResponse$SubscriptionDetails$$Parcelable.read(parcel, identityMap);
            giftCardResponseData.catalogId = parcel.readString();
            giftCardResponseData.deleted = parcel.readString();
            ArrayList list;
            int size = parcel.readInt();
            // A negative size restores a null list; otherwise the list is presized and filled
            // through the Asset wrapper.
            if (size < 0) {
                list = null;
            } else {
                list = new ArrayList(size);

                for(int i = 0; i < size; ++i) {
                    Asset asset = GiftCardResponse$Asset$$Parcelable.read(parcel, identityMap);
                    list.add(asset);
                }
            }

            giftCardResponseData.assets = list;
            giftCardResponseData.cardClassification = parcel.readString();
            giftCardResponseData.brandId = parcel.readString();
            giftCardResponseData.disabled = parcel.readString();
            giftCardResponseData.id = parcel.readString();
            giftCardResponseData.maxAmount = parcel.readString();
            giftCardResponseData.currencyCode = parcel.readString();
            giftCardResponseData.programId = parcel.readString();
            giftCardResponseData.productType = parcel.readString();
            identityMap.put(identity, giftCardResponseData);
            return giftCardResponseData;
        }
    }

    public int describeContents() {
        return 0;
    }
}
