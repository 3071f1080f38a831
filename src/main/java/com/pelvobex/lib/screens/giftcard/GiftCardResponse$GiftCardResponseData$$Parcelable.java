/*
 * Copies one GiftCardResponse.GiftCardResponseData, a gift card product entry, into an Android
 * Parcel and back. write emits an identity token, then string fields, the nested
 * SubscriptionDetails, more strings, the asset list and a final run of strings; read consumes them
 * in the identical order. Nested objects are handed to the SubscriptionDetails and Asset writers
 * and readers together with the same IdentityCollection, so an asset or details object shared
 * between entries is stored once and rebuilt as one instance. It is called per element by the
 * GiftCardResponse wrapper and can also stand alone through writeToParcel and CREATOR.
 */
package com.pelvobex.lib.screens.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftCardResponse$GiftCardResponseData$$Parcelable implements Parcelable, ParcelWrapper<GiftCardResponse.GiftCardResponseData> {
    /**
     * The wrapped entry; writeToParcel serializes it and getParcel returns it as is.
     */
    private GiftCardResponse.GiftCardResponseData giftCardResponseData$$0;

    public GiftCardResponse$GiftCardResponseData$$Parcelable(GiftCardResponse.GiftCardResponseData giftCardResponseData) {
        this.giftCardResponseData$$0 = giftCardResponseData;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.giftCardResponseData$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(GiftCardResponse.GiftCardResponseData data, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means the entry is new to this map; a known entry is written only as its earlier
        // token.
        int identity = identityMap.getKey(data);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put records the entry and returns the token that prefixes its fields.
        parcel.writeInt(identityMap.put(data));
        parcel.writeString(data.minAmount);
        parcel.writeString(data.isDigital);
        parcel.writeString(data.custom);
        parcel.writeString(data.description);
        parcel.writeString(data.productName);
        parcel.writeString(data.productSku);
        parcel.writeString(data.modifiedOn);
        // subscriptionDetails is written inline at this point, between modifiedOn and catalogId,
        // and read pulls it back at the same point; moving it on one side only would shift every
        // later field.
        GiftCardResponse$SubscriptionDetails$$Parcelable.write(data.subscriptionDetails, parcel, flags, identityMap);
        parcel.writeString(data.catalogId);
        parcel.writeString(data.deleted);
        // -1 stands for a null asset list, while an empty list writes 0 followed by no elements.
        if (data.assets == null) {
            parcel.writeInt(-1);
        } else {
            // Each asset goes through the Asset writer with the shared map, so an asset already
            // seen is written as a bare token.
            parcel.writeInt(data.assets.size());
            for (GiftCardResponse.Asset asset : data.assets) {
                GiftCardResponse$Asset$$Parcelable.write(asset, parcel, flags, identityMap);
            }
        }
        parcel.writeString(data.cardClassification);
        parcel.writeString(data.brandId);
        parcel.writeString(data.disabled);
        parcel.writeString(data.id);
        parcel.writeString(data.maxAmount);
        parcel.writeString(data.currencyCode);
        parcel.writeString(data.programId);
        parcel.writeString(data.productType);
    }

    public GiftCardResponse.GiftCardResponseData getParcel() {
        return this.giftCardResponseData$$0;
    }

    public static GiftCardResponse.GiftCardResponseData read(Parcel parcel, IdentityCollection identityMap) {
        List<GiftCardResponse.Asset> list;
        int token = parcel.readInt();
        // A known token returns the entry built earlier in this read without consuming fields.
        if (identityMap.containsKey(token)) {
            // A reserved but unfilled slot aborts the read with ParcelerRuntimeException.
            if (identityMap.isReserved(token)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (GiftCardResponse.GiftCardResponseData) identityMap.get(token);
        }
        // The entry is registered before any field is read so nested readers using the same map
        // can resolve references to it.
        int identity = identityMap.reserve();
        GiftCardResponse.GiftCardResponseData data = new GiftCardResponse.GiftCardResponseData();
        identityMap.put(identity, data);
        data.minAmount = parcel.readString();
        data.isDigital = parcel.readString();
        data.custom = parcel.readString();
        data.description = parcel.readString();
        data.productName = parcel.readString();
        data.productSku = parcel.readString();
        data.modifiedOn = parcel.readString();
        // Read at the same position the writer placed it, with the shared map so repeated details
        // objects resolve to one instance.
        data.subscriptionDetails = GiftCardResponse$SubscriptionDetails$$Parcelable.read(parcel, identityMap);
        data.catalogId = parcel.readString();
        data.deleted = parcel.readString();
        int size = parcel.readInt();
        // A negative count restores null; zero gives an empty list.
        if (size < 0) {
            list = null;
        } else {
            list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                list.add(GiftCardResponse$Asset$$Parcelable.read(parcel, identityMap));
            }
        }
        data.assets = list;
        data.cardClassification = parcel.readString();
        data.brandId = parcel.readString();
        data.disabled = parcel.readString();
        data.id = parcel.readString();
        data.maxAmount = parcel.readString();
        data.currencyCode = parcel.readString();
        data.programId = parcel.readString();
        data.productType = parcel.readString();
        // Registers the entry under the token read from the parcel, the key later back-references
        // use.
        identityMap.put(token, data);
        return data;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static field to rebuild the wrapper; each createFromParcel starts a fresh
     * IdentityCollection.
     */
    public static final Parcelable.Creator<GiftCardResponse$GiftCardResponseData$$Parcelable> CREATOR = new Parcelable.Creator() {

        @Override // android.os.Parcelable.Creator
        public GiftCardResponse$GiftCardResponseData$$Parcelable createFromParcel(Parcel parcel) {
            return createWrapper(parcel);
        }

        public GiftCardResponse$GiftCardResponseData$$Parcelable createWrapper(Parcel parcel) {
            return new GiftCardResponse$GiftCardResponseData$$Parcelable(GiftCardResponse$GiftCardResponseData$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override // android.os.Parcelable.Creator
        public GiftCardResponse$GiftCardResponseData$$Parcelable[] newArray(int size) {
            return createWrapperArray(size);
        }

        public GiftCardResponse$GiftCardResponseData$$Parcelable[] createWrapperArray(int size) {
            return new GiftCardResponse$GiftCardResponseData$$Parcelable[size];
        }
    };
}
