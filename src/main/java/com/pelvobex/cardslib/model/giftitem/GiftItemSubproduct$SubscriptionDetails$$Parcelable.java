/*
 * Writes a GiftItemSubproduct.SubscriptionDetails as an identity int and three strings, and reads
 * it back in the same order. It is used on its own through CREATOR and writeToParcel, and inline
 * inside a GiftItemResponseData parcel. There the response wrapper passes its IdentityCollection,
 * so one details object shared by several responses is written once. read binds the parcel's
 * identity only after all three strings are read.
 */
package com.pelvobex.cardslib.model.giftitem;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftItemSubproduct$SubscriptionDetails$$Parcelable implements Parcelable, ParcelWrapper<GiftItemSubproduct.SubscriptionDetails> {
	private GiftItemSubproduct.SubscriptionDetails subscriptionDetails;

	public GiftItemSubproduct$SubscriptionDetails$$Parcelable(GiftItemSubproduct.SubscriptionDetails wrapped) {
		subscriptionDetails = wrapped;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		write(subscriptionDetails, parcel, flags, new IdentityCollection());
	}

	/**
	 * A repeat instance costs one int: the key recorded when it was first written.
	 */
	public static void write(GiftItemSubproduct.SubscriptionDetails details, Parcel parcel, int flags, IdentityCollection identityCollection) {
		int key = identityCollection.getKey(details);
		// already written: only its key goes into the parcel
		if (key != -1) {
			parcel.writeInt(key);
			return;
		}
		parcel.writeInt(identityCollection.put(details));
		// Type, then name, then duration: read relies on this order.
		parcel.writeString(details.subscriptionType);
		parcel.writeString(details.subscriptionName);
		parcel.writeString(details.subscriptionDuration);
	}

	public GiftItemSubproduct.SubscriptionDetails getParcel() {
		return subscriptionDetails;
	}

	public static GiftItemSubproduct.SubscriptionDetails read(Parcel parcel, IdentityCollection identityCollection) {
		int identity = parcel.readInt();
		if (!identityCollection.containsKey(identity)) {
			GiftItemSubproduct.SubscriptionDetails details = new GiftItemSubproduct.SubscriptionDetails();
			int reservation = identityCollection.reserve();
			identityCollection.put(reservation, details);
			// Same order as write; no names are stored, so a mismatch would shift values between
			// fields.
			details.subscriptionType = parcel.readString();
			details.subscriptionName = parcel.readString();
			details.subscriptionDuration = parcel.readString();
			identityCollection.put(identity, details);
			return details;
		} else if (identityCollection.isReserved(identity)) {
			throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
		} else {
			return (GiftItemSubproduct.SubscriptionDetails) identityCollection.get(identity);
		}
	}

	/**
	 * Android needs this public static CREATOR to rebuild the wrapper.
	 */
	public static final Creator<GiftItemSubproduct$SubscriptionDetails$$Parcelable> CREATOR = new Creator<GiftItemSubproduct$SubscriptionDetails$$Parcelable>() {
		public GiftItemSubproduct$SubscriptionDetails$$Parcelable createFromParcel(Parcel parcel) {
			return new GiftItemSubproduct$SubscriptionDetails$$Parcelable(GiftItemSubproduct$SubscriptionDetails$$Parcelable.read(parcel, new IdentityCollection()));
		}

		public GiftItemSubproduct$SubscriptionDetails$$Parcelable[] newArray(int size) {
			return new GiftItemSubproduct$SubscriptionDetails$$Parcelable[size];
		}
	};
}
