/*
 * Writes a GiftItemSubproduct.Asset to a Parcel as an identity int followed by its ten string
 * fields, and rebuilds it from the same sequence. write and read must keep the same field order,
 * because a Parcel stores no names and a swapped pair would silently put one string into the
 * other's field. When an asset already recorded in the IdentityCollection is met again, write
 * emits only its key and read returns the instance built earlier.
 */
package com.pelvobex.cardslib.model.giftitem;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftItemSubproduct$Asset$$Parcelable implements Parcelable, ParcelWrapper<GiftItemSubproduct.Asset> {
	private GiftItemSubproduct.Asset asset;

	public GiftItemSubproduct$Asset$$Parcelable(GiftItemSubproduct.Asset wrapped) {
		asset = wrapped;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		write(asset, parcel, flags, new IdentityCollection());
	}

	public static void write(GiftItemSubproduct.Asset item, Parcel parcel, int flags, IdentityCollection identityCollection) {
		int key = identityCollection.getKey(item);
		// already written: only its key goes into the parcel
		if (key != -1) {
			parcel.writeInt(key);
			return;
		}
		// put records the asset and returns its new key, which leads the stream so read can tell a
		// first occurrence from a repeat.
		parcel.writeInt(identityCollection.put(item));
		// writeString accepts null and readString gives null back, so unset fields survive the
		// round trip.
		parcel.writeString(item.productSku);
		parcel.writeString(item.catalogId);
		parcel.writeString(item.formatted);
		parcel.writeString(item.custom);
		parcel.writeString(item.id);
		parcel.writeString(item.href);
		parcel.writeString(item.text);
		parcel.writeString(item.lastModified);
		parcel.writeString(item.type);
		parcel.writeString(item.programId);
	}

	public GiftItemSubproduct.Asset getParcel() {
		return asset;
	}

	public static GiftItemSubproduct.Asset read(Parcel parcel, IdentityCollection identityCollection) {
		int identity = parcel.readInt();
		if (!identityCollection.containsKey(identity)) {
			GiftItemSubproduct.Asset item = new GiftItemSubproduct.Asset();
			int reservation = identityCollection.reserve();
			identityCollection.put(reservation, item);
			// Reads follow exactly the order of the writes in write, from productSku first to
			// programId last.
			item.productSku = parcel.readString();
			item.catalogId = parcel.readString();
			item.formatted = parcel.readString();
			item.custom = parcel.readString();
			item.id = parcel.readString();
			item.href = parcel.readString();
			item.text = parcel.readString();
			item.lastModified = parcel.readString();
			item.type = parcel.readString();
			item.programId = parcel.readString();
			// Binding the parcel's identity only now lets later references to this asset resolve
			// to this same object.
			identityCollection.put(identity, item);
			return item;
		} else if (identityCollection.isReserved(identity)) {
			throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
		} else {
			return (GiftItemSubproduct.Asset) identityCollection.get(identity);
		}
	}

	/**
	 * createFromParcel wraps the rebuilt asset; newArray only sizes an empty array, as
	 * Parcelable.Creator requires.
	 */
	public static final Creator<GiftItemSubproduct$Asset$$Parcelable> CREATOR = new Creator<GiftItemSubproduct$Asset$$Parcelable>() {
		public GiftItemSubproduct$Asset$$Parcelable createFromParcel(Parcel parcel) {
			return new GiftItemSubproduct$Asset$$Parcelable(GiftItemSubproduct$Asset$$Parcelable.read(parcel, new IdentityCollection()));
		}

		public GiftItemSubproduct$Asset$$Parcelable[] newArray(int size) {
			return new GiftItemSubproduct$Asset$$Parcelable[size];
		}
	};
}
