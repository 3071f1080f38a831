/*
 * Copies a GiftCardResponse.Asset into an Android Parcel and back. write emits either a
 * back-reference token for an asset already recorded in the shared IdentityCollection, or a new
 * token followed by the ten string fields; read mirrors that order and returns the earlier
 * instance when it meets a known token. The class works standalone through writeToParcel and
 * CREATOR, each of which starts a fresh map, and nested inside the GiftCardResponseData writer and
 * reader, which pass their own map so assets share identities with the rest of the graph.
 */
package com.pelvobex.lib.screens.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftCardResponse$Asset$$Parcelable implements Parcelable, ParcelWrapper<GiftCardResponse.Asset> {
    private GiftCardResponse.Asset asset$$0;

    public GiftCardResponse$Asset$$Parcelable(GiftCardResponse.Asset asset) {
        this.asset$$0 = asset;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.asset$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(GiftCardResponse.Asset asset, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means the asset has not been written yet in this pass; any other value is written
        // alone as a back-reference.
        int identity = identityMap.getKey(asset);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The new token comes before the fields so read can tell a first occurrence from a repeat.
        parcel.writeInt(identityMap.put(asset));
        // The ten strings follow in a fixed order that read must match one for one; null strings
        // go through writeString and readString as null.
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

    public GiftCardResponse.Asset getParcel() {
        return this.asset$$0;
    }

    public static GiftCardResponse.Asset read(Parcel parcel, IdentityCollection identityMap) {
        int token = parcel.readInt();
        // A known token returns the asset already rebuilt in this read and consumes nothing
        // further from the parcel.
        if (identityMap.containsKey(token)) {
            // Hitting a reserved but unfilled slot stops the read with ParcelerRuntimeException.
            if (identityMap.isReserved(token)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (GiftCardResponse.Asset) identityMap.get(token);
        }
        // The object is registered before its fields are read so that a reference to it met later
        // in the same read resolves to it.
        int identity = identityMap.reserve();
        GiftCardResponse.Asset asset = new GiftCardResponse.Asset();
        identityMap.put(identity, asset);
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
        // Registers the asset under the parcel's own token, which is the key later back-references
        // carry.
        identityMap.put(token, asset);
        return asset;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static field to recreate the wrapper; createFromParcel reads with a new
     * IdentityCollection and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<GiftCardResponse$Asset$$Parcelable> CREATOR = new Parcelable.Creator() {

        @Override // android.os.Parcelable.Creator
        public GiftCardResponse$Asset$$Parcelable createFromParcel(Parcel parcel) {
            return createWrapper(parcel);
        }

        public GiftCardResponse$Asset$$Parcelable createWrapper(Parcel parcel) {
            return new GiftCardResponse$Asset$$Parcelable(GiftCardResponse$Asset$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override // android.os.Parcelable.Creator
        public GiftCardResponse$Asset$$Parcelable[] newArray(int size) {
            return createWrapperArray(size);
        }

        public GiftCardResponse$Asset$$Parcelable[] createWrapperArray(int size) {
            return new GiftCardResponse$Asset$$Parcelable[size];
        }
    };
}
