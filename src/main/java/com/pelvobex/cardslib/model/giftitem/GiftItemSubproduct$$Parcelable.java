/*
 * Flattens a GiftItemSubproduct into an Android Parcel and rebuilds it, handing each element of
 * its data list to the GiftItemResponseData wrapper with the same IdentityCollection. write and
 * read must stay mirror images: first an identity int, then the list size or -1 for null, then
 * each element. The shared IdentityCollection lets an instance that appears twice be written once
 * and then referenced by key, and read back as one object.
 */
package com.pelvobex.cardslib.model.giftitem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftItemSubproduct$$Parcelable implements Parcelable, ParcelWrapper<GiftItemSubproduct> {
	private GiftItemSubproduct giftItemSubproduct;

	public GiftItemSubproduct$$Parcelable(GiftItemSubproduct wrapped) {
		giftItemSubproduct = wrapped;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		write(giftItemSubproduct, parcel, flags, new IdentityCollection());
	}

	/**
	 * Passing the caller's identityCollection down, rather than a new one, keeps keys consistent
	 * across the whole nested graph of responses, details and assets.
	 */
	public static void write(GiftItemSubproduct subproduct, Parcel parcel, int flags, IdentityCollection identityCollection) {
		int key = identityCollection.getKey(subproduct);
		// already written: only its key goes into the parcel
		if (key != -1) {
			parcel.writeInt(key);
			return;
		}
		parcel.writeInt(identityCollection.put(subproduct));
		// -1 marks a null list, so read can restore null instead of an empty list.
		if (subproduct.data == null) {
			parcel.writeInt(-1);
			return;
		}
		parcel.writeInt(subproduct.data.size());
		for (GiftItemSubproduct.GiftItemResponseData responseData : subproduct.data) {
			GiftItemSubproduct$GiftItemResponseData$$Parcelable.write(responseData, parcel, flags, identityCollection);
		}
	}

	public GiftItemSubproduct getParcel() {
		return giftItemSubproduct;
	}

	public static GiftItemSubproduct read(Parcel parcel, IdentityCollection identityCollection) {
		int identity = parcel.readInt();
		if (!identityCollection.containsKey(identity)) {
			GiftItemSubproduct subproduct = new GiftItemSubproduct();
			// A slot is reserved and filled with the new instance before its list is read; the
			// identity read from the parcel is bound to it only after every element has been read.
			int reservation = identityCollection.reserve();
			identityCollection.put(reservation, subproduct);
			ArrayList<GiftItemSubproduct.GiftItemResponseData> list;
			int size = parcel.readInt();
			if (size < 0) {
				list = null;
			} else {
				list = new ArrayList<>(size);
				for (int index = 0; index < size; index++) {
					list.add(GiftItemSubproduct$GiftItemResponseData$$Parcelable.read(parcel, identityCollection));
				}
			}
			subproduct.data = list;
			identityCollection.put(identity, subproduct);
			return subproduct;
		} else if (identityCollection.isReserved(identity)) {
			throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
		} else {
			return (GiftItemSubproduct) identityCollection.get(identity);
		}
	}

	/**
	 * Android finds this static CREATOR by name; each top-level unparcel starts a fresh
	 * IdentityCollection, so keys never carry across parcels.
	 */
	public static final Creator<GiftItemSubproduct$$Parcelable> CREATOR = new Creator<GiftItemSubproduct$$Parcelable>() {
		public GiftItemSubproduct$$Parcelable createFromParcel(Parcel parcel) {
			return new GiftItemSubproduct$$Parcelable(GiftItemSubproduct$$Parcelable.read(parcel, new IdentityCollection()));
		}

		public GiftItemSubproduct$$Parcelable[] newArray(int size) {
			return new GiftItemSubproduct$$Parcelable[size];
		}
	};
}
