/*
 * Writes one GiftCardResponse.Asset into a Parcel as an identity int followed by its string
 * fields, and reads it back. The same static write and read methods serve both the Parcelable
 * entry points here and the entry wrapper, which passes in its own IdentityCollection. That way
 * one Asset shared by several entries ends up as one object.
 */
package com.pelvobex.cardslib.model.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftCardResponse$Asset$$Parcelable implements Parcelable, ParcelWrapper<GiftCardResponse.Asset> {
    private GiftCardResponse.Asset asset;

    public static final Parcelable.Creator<GiftCardResponse$Asset$$Parcelable> CREATOR = new Parcelable.Creator<GiftCardResponse$Asset$$Parcelable>() {
        @Override
        public GiftCardResponse$Asset$$Parcelable createFromParcel(Parcel parcel) {
            return new GiftCardResponse$Asset$$Parcelable(GiftCardResponse$Asset$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public GiftCardResponse$Asset$$Parcelable[] newArray(int size) {
            return new GiftCardResponse$Asset$$Parcelable[size];
        }
    };

    public GiftCardResponse$Asset$$Parcelable(GiftCardResponse.Asset asset) {
        this.asset = asset;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        write(this.asset, parcel, i, new IdentityCollection());
    }

    public static void write(GiftCardResponse.Asset asset, Parcel parcel, int i, IdentityCollection identityMap) {
        int key = identityMap.getKey(asset);
        // A known instance is written as its key only, and read then returns the cached object for
        // that key.
        if (key != -1) {
            parcel.writeInt(key);
            return;
        }
        parcel.writeInt(identityMap.put(asset));
        // The eleven strings go in a fixed order, and read assigns them in the same order, so
        // adding or moving a field means changing both methods together.
        parcel.writeString(asset.productSku);
        parcel.writeString(asset.catalogId);
        parcel.writeString(asset.formatted);
        parcel.writeString(asset.custom);
        parcel.writeString(asset.customText);
        parcel.writeString(asset.id);
        parcel.writeString(asset.href);
        parcel.writeString(asset.text);
        parcel.writeString(asset.lastModified);
        parcel.writeString(asset.type);
        parcel.writeString(asset.programId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public GiftCardResponse.Asset getParcel() {
        return this.asset;
    }

    public static GiftCardResponse.Asset read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (!identityMap.containsKey(identity)) {
            // A reserved slot with no instance yet means a loop while building, so reading stops.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            int reservation = identityMap.reserve();
            GiftCardResponse.Asset asset = new GiftCardResponse.Asset();
            // The new Asset holds its reserved slot before its strings are read.
            identityMap.put(reservation, asset);
            asset.productSku = parcel.readString();
            asset.catalogId = parcel.readString();
            asset.formatted = parcel.readString();
            asset.custom = parcel.readString();
            asset.customText = parcel.readString();
            asset.id = parcel.readString();
            asset.href = parcel.readString();
            asset.text = parcel.readString();
            asset.lastModified = parcel.readString();
            asset.type = parcel.readString();
            asset.programId = parcel.readString();
            identityMap.put(identity, asset);
            return asset;
        }
        // A repeated identity returns the object built earlier, so after reading, both references
        // still point to one instance.
        return (GiftCardResponse.Asset) identityMap.get(identity);
    }
}
