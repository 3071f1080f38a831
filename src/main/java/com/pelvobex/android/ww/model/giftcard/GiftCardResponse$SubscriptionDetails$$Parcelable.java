/*
 * Writes GiftCardResponse.SubscriptionDetails to an Android Parcel and reads it back. It works
 * either on its own through CREATOR and writeToParcel, or nested inside the GiftCardResponseData
 * wrapper with that wrapper's identity map. An identity number comes first; a first occurrence is
 * followed by the type, name and duration strings, and a repeated one by nothing else. read must
 * take the three strings in that same order.
 */
package com.pelvobex.android.ww.model.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.android.ww.model.giftcard.GiftCardResponse.SubscriptionDetails;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftCardResponse$SubscriptionDetails$$Parcelable implements Parcelable, ParcelWrapper<SubscriptionDetails> {
    private SubscriptionDetails subscriptionDetails;
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<GiftCardResponse$SubscriptionDetails$$Parcelable> CREATOR = new Parcelable.Creator<GiftCardResponse$SubscriptionDetails$$Parcelable>() {
        public GiftCardResponse$SubscriptionDetails$$Parcelable createFromParcel(Parcel parcel) {
            return new GiftCardResponse$SubscriptionDetails$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public GiftCardResponse$SubscriptionDetails$$Parcelable[] newArray(int size) {
            return new GiftCardResponse$SubscriptionDetails$$Parcelable[size];
        }

    }
    ;

    public GiftCardResponse$SubscriptionDetails$$Parcelable(SubscriptionDetails subscriptionDetails) {
        this.subscriptionDetails = subscriptionDetails;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.subscriptionDetails, parcel, flags, new IdentityCollection());
    }

    public static void write(SubscriptionDetails subscriptionDetails, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 from getKey means the instance has not been written in this pass, so the three fields
        // follow a freshly assigned identity.
        int identity = identityMap.getKey(subscriptionDetails);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(subscriptionDetails));
            parcel.writeString(subscriptionDetails.subscriptionType);
            parcel.writeString(subscriptionDetails.subscriptionName);
            parcel.writeString(subscriptionDetails.subscriptionDuration);
        }
    }

    public SubscriptionDetails getParcel() {
        return this.subscriptionDetails;
    }

    /**
     * A known, finished identity returns the shared instance, and a reserved one throws
     * ParcelerRuntimeException. Anything else builds a new object from the next three strings.
     */
    public static SubscriptionDetails read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (SubscriptionDetails)identityMap.get(identity);
            }
        } else {
            int key = identityMap.reserve();
            SubscriptionDetails subscriptionDetails = new SubscriptionDetails();
            identityMap.put(key, subscriptionDetails);
            subscriptionDetails.subscriptionType = parcel.readString();
            subscriptionDetails.subscriptionName = parcel.readString();
            subscriptionDetails.subscriptionDuration = parcel.readString();
            identityMap.put(identity, subscriptionDetails);
            return subscriptionDetails;
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }
}
