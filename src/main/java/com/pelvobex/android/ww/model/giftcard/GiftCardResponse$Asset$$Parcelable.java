/*
 * Writes a GiftCardResponse.Asset to an Android Parcel and reads it back for Parceler. Each
 * instance is preceded by an identity number from the shared IdentityCollection. On first sight
 * the ten string fields follow; a repeated instance writes only its identity. read expects the
 * strings in the same order as write, so reordering one side without the other would put values
 * into the wrong fields. The GiftCardResponseData wrapper also calls the static write and read for
 * each element of its assets list.
 */
package com.pelvobex.android.ww.model.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.android.ww.model.giftcard.GiftCardResponse.Asset;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftCardResponse$Asset$$Parcelable implements Parcelable, ParcelWrapper<Asset> {
    private Asset asset;
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<GiftCardResponse$Asset$$Parcelable> CREATOR = new Parcelable.Creator<GiftCardResponse$Asset$$Parcelable>() {
        public GiftCardResponse$Asset$$Parcelable createFromParcel(Parcel parcel) {
            return new GiftCardResponse$Asset$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public GiftCardResponse$Asset$$Parcelable[] newArray(int size) {
            return new GiftCardResponse$Asset$$Parcelable[size];
        }

    }
    ;

    public GiftCardResponse$Asset$$Parcelable(Asset asset) {
        this.asset = asset;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.asset, parcel, flags, new IdentityCollection());
    }

    public static void write(Asset asset, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this asset has not appeared earlier in the same pass, so its fields must be
        // written; otherwise only its identity is written.
        int identity = identityMap.getKey(asset);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(asset));
            parcel.writeString(asset.productSku);
            parcel.writeString(asset.catalogId);
            parcel.writeString(asset.formatted);
            parcel.writeString(asset.custom);
            parcel.writeString(asset.id);
            parcel.writeString(asset.href);
            parcel.writeString(asset.text);
            parcel.writeString(asset.lastModified);
            parcel.writeString(asset.type);
            parcel.writeString(asset.programId);
        }
    }

    public Asset getParcel() {
        return this.asset;
    }

    /**
     * Returns the previously built asset for a known identity and throws for one that is still
     * reserved. Otherwise it builds a new asset, reading the ten strings in write order.
     */
    public static Asset read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (Asset)identityMap.get(identity);
            }
        } else {
            int key = identityMap.reserve();
            Asset asset = new Asset();
            identityMap.put(key, asset);
            // Strings come back in write order: productSku first, programId last.
            asset.productSku = parcel.readString();
            asset.catalogId = parcel.readString();
            asset.formatted = parcel.readString();
            asset.custom = parcel.readString();
            asset.id = parcel.readString();
            asset.href = parcel.readString();
            asset.text = parcel.readString();
            asset.lastModified = parcel.readString();
            asset.type = parcel.readString();
            asset.programId = parcel.readString();
            identityMap.put(identity, asset);
            return asset;
        }
    }

    public int describeContents() {
        return 0;
    }
}
