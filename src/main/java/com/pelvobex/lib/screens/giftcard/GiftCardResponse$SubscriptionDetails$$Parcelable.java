/*
 * Copies a GiftCardResponse.SubscriptionDetails into an Android Parcel and back as an identity
 * token followed by three strings: type, name and duration. write consults the shared
 * IdentityCollection first and emits only the earlier token for a details object already written
 * in the same pass; read returns the earlier instance for a known token and otherwise builds a new
 * one, reading the strings in the order they were written. The GiftCardResponseData writer and
 * reader call these static methods with their own map, while writeToParcel and CREATOR each start
 * a fresh one for standalone use.
 */
package com.pelvobex.lib.screens.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftCardResponse$SubscriptionDetails$$Parcelable implements Parcelable, ParcelWrapper<GiftCardResponse.SubscriptionDetails> {
    /**
     * The wrapped details object, serialized by writeToParcel and returned by getParcel.
     */
    private GiftCardResponse.SubscriptionDetails subscriptionDetails$$0;

    public GiftCardResponse$SubscriptionDetails$$Parcelable(GiftCardResponse.SubscriptionDetails subscriptionDetails) {
        this.subscriptionDetails$$0 = subscriptionDetails;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.subscriptionDetails$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(GiftCardResponse.SubscriptionDetails subscriptionDetails, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means not yet written in this pass; any other value goes out alone as a
        // back-reference.
        int identity = identityMap.getKey(subscriptionDetails);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The new token precedes the three strings, which read consumes in this same order.
        parcel.writeInt(identityMap.put(subscriptionDetails));
        parcel.writeString(subscriptionDetails.subscriptionType);
        parcel.writeString(subscriptionDetails.subscriptionName);
        parcel.writeString(subscriptionDetails.subscriptionDuration);
    }

    public GiftCardResponse.SubscriptionDetails getParcel() {
        return this.subscriptionDetails$$0;
    }

    public static GiftCardResponse.SubscriptionDetails read(Parcel parcel, IdentityCollection identityMap) {
        int token = parcel.readInt();
        // A token already present returns the instance rebuilt earlier in this read.
        if (identityMap.containsKey(token)) {
            // A reserved slot that was never filled ends the read with ParcelerRuntimeException.
            if (identityMap.isReserved(token)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (GiftCardResponse.SubscriptionDetails) identityMap.get(token);
        }
        // The new object is placed in the map before its strings are read, matching the pattern of
        // the other readers that share this map.
        int identity = identityMap.reserve();
        GiftCardResponse.SubscriptionDetails subscriptionDetails = new GiftCardResponse.SubscriptionDetails();
        identityMap.put(identity, subscriptionDetails);
        subscriptionDetails.subscriptionType = parcel.readString();
        subscriptionDetails.subscriptionName = parcel.readString();
        subscriptionDetails.subscriptionDuration = parcel.readString();
        // Keying it by the parcel's token lets later back-references in the same read find it.
        identityMap.put(token, subscriptionDetails);
        return subscriptionDetails;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the wrapper through this field; createFromParcel reads with a new
     * IdentityCollection and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<GiftCardResponse$SubscriptionDetails$$Parcelable> CREATOR = new Parcelable.Creator() {

        @Override // android.os.Parcelable.Creator
        public GiftCardResponse$SubscriptionDetails$$Parcelable createFromParcel(Parcel parcel) {
            return createWrapper(parcel);
        }

        public GiftCardResponse$SubscriptionDetails$$Parcelable createWrapper(Parcel parcel) {
            return new GiftCardResponse$SubscriptionDetails$$Parcelable(GiftCardResponse$SubscriptionDetails$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override // android.os.Parcelable.Creator
        public GiftCardResponse$SubscriptionDetails$$Parcelable[] newArray(int size) {
            return createWrapperArray(size);
        }

        public GiftCardResponse$SubscriptionDetails$$Parcelable[] createWrapperArray(int size) {
            return new GiftCardResponse$SubscriptionDetails$$Parcelable[size];
        }
    };
}
