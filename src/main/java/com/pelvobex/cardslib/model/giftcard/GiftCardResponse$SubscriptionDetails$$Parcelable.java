/*
 * Writes one GiftCardResponse.SubscriptionDetails into a Parcel as an identity int and three
 * strings, and reads it back. The Parcelable entry points use a new IdentityCollection each time.
 * The entry wrapper calls write and read with the collection it shares across the whole response,
 * so repeated instances are written as a key only.
 */
package com.pelvobex.cardslib.model.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftCardResponse$SubscriptionDetails$$Parcelable implements Parcelable, ParcelWrapper<GiftCardResponse.SubscriptionDetails> {
    private GiftCardResponse.SubscriptionDetails subscriptionDetails;

    public static final Parcelable.Creator<GiftCardResponse$SubscriptionDetails$$Parcelable> CREATOR = new Parcelable.Creator<GiftCardResponse$SubscriptionDetails$$Parcelable>() {
        @Override
        public GiftCardResponse$SubscriptionDetails$$Parcelable createFromParcel(Parcel parcel) {
            return new GiftCardResponse$SubscriptionDetails$$Parcelable(GiftCardResponse$SubscriptionDetails$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public GiftCardResponse$SubscriptionDetails$$Parcelable[] newArray(int size) {
            return new GiftCardResponse$SubscriptionDetails$$Parcelable[size];
        }
    };

    public GiftCardResponse$SubscriptionDetails$$Parcelable(GiftCardResponse.SubscriptionDetails subscriptionDetails) {
        this.subscriptionDetails = subscriptionDetails;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A standalone write starts its own identity map, so it shares no keys with any other
        // parcel.
        write(this.subscriptionDetails, parcel, i, new IdentityCollection());
    }

    public static void write(GiftCardResponse.SubscriptionDetails subscriptionDetails, Parcel parcel, int i, IdentityCollection identityMap) {
        int key = identityMap.getKey(subscriptionDetails);
        // An instance already in the map is written as its key alone, and the three strings are
        // skipped.
        if (key != -1) {
            parcel.writeInt(key);
            return;
        }
        parcel.writeInt(identityMap.put(subscriptionDetails));
        // The three strings go in type, name, duration order, and read takes them back in that
        // same order.
        parcel.writeString(subscriptionDetails.subscriptionType);
        parcel.writeString(subscriptionDetails.subscriptionName);
        parcel.writeString(subscriptionDetails.subscriptionDuration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public GiftCardResponse.SubscriptionDetails getParcel() {
        return this.subscriptionDetails;
    }

    public static GiftCardResponse.SubscriptionDetails read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (!identityMap.containsKey(identity)) {
            // A slot that is reserved but empty means an instance loop, so reading stops with an
            // exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            int reservation = identityMap.reserve();
            GiftCardResponse.SubscriptionDetails subscriptionDetails = new GiftCardResponse.SubscriptionDetails();
            // The instance claims its reserved slot before its strings are read.
            identityMap.put(reservation, subscriptionDetails);
            subscriptionDetails.subscriptionType = parcel.readString();
            subscriptionDetails.subscriptionName = parcel.readString();
            subscriptionDetails.subscriptionDuration = parcel.readString();
            identityMap.put(identity, subscriptionDetails);
            return subscriptionDetails;
        }
        // A repeated identity returns the instance that was built earlier.
        return (GiftCardResponse.SubscriptionDetails) identityMap.get(identity);
    }
}
