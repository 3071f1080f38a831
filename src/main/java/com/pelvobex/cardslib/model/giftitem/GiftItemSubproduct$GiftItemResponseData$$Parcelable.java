/*
 * Parcels a GiftItemResponseData by writing its identity key, its scalar strings, its
 * SubscriptionDetails and its Asset list in one fixed sequence, and rebuilds it by reading that
 * sequence back. Nested objects go to the SubscriptionDetails and Asset wrappers with the same
 * IdentityCollection, so an asset shared by several products is written once and read back as a
 * single instance. The sequence follows neither declaration order nor alphabetic order; read
 * mirrors write step for step, and any field added to one must go to the same position in the
 * other.
 */
package com.pelvobex.cardslib.model.giftitem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftItemSubproduct$GiftItemResponseData$$Parcelable implements Parcelable, ParcelWrapper<GiftItemSubproduct.GiftItemResponseData> {
	private GiftItemSubproduct.GiftItemResponseData giftItemResponseData;

	public GiftItemSubproduct$GiftItemResponseData$$Parcelable(GiftItemSubproduct.GiftItemResponseData wrapped) {
		giftItemResponseData = wrapped;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		write(giftItemResponseData, parcel, flags, new IdentityCollection());
	}

	/**
	 * Called by writeToParcel and by the GiftItemSubproduct wrapper for each list element; the
	 * identityCollection it receives spans the whole parcel.
	 */
	public static void write(GiftItemSubproduct.GiftItemResponseData responseData, Parcel parcel, int flags, IdentityCollection identityCollection) {
		int key = identityCollection.getKey(responseData);
		// already written: only its key goes into the parcel
		if (key != -1) {
			parcel.writeInt(key);
			return;
		}
		parcel.writeInt(identityCollection.put(responseData));
		parcel.writeString(responseData.minAmount);
		parcel.writeString(responseData.isDigital);
		parcel.writeString(responseData.custom);
		parcel.writeString(responseData.description);
		parcel.writeString(responseData.productName);
		parcel.writeString(responseData.productSku);
		parcel.writeString(responseData.modifiedOn);
		// The details object goes between modifiedOn and catalogId; its identity int and three
		// strings are inlined here, so read must call the matching reader at the same point.
		GiftItemSubproduct$SubscriptionDetails$$Parcelable.write(responseData.subscriptionDetails, parcel, flags, identityCollection);
		parcel.writeString(responseData.catalogId);
		parcel.writeString(responseData.deleted);
		// A null asset list is encoded as size -1 and an empty list as 0 with no elements, so the
		// two stay distinct after a round trip.
		if (responseData.assets == null) {
			parcel.writeInt(-1);
		} else {
			parcel.writeInt(responseData.assets.size());
			for (GiftItemSubproduct.Asset asset : responseData.assets) {
				GiftItemSubproduct$Asset$$Parcelable.write(asset, parcel, flags, identityCollection);
			}
		}
		// The strings resume at cardClassification after the list; read expects them only after
		// every asset's data.
		parcel.writeString(responseData.cardClassification);
		parcel.writeString(responseData.brandId);
		parcel.writeString(responseData.disabled);
		parcel.writeString(responseData.id);
		parcel.writeString(responseData.maxAmount);
		parcel.writeString(responseData.currencyCode);
		parcel.writeString(responseData.programId);
		parcel.writeString(responseData.productType);
	}

	public GiftItemSubproduct.GiftItemResponseData getParcel() {
		return giftItemResponseData;
	}

	/**
	 * Rebuilds one response, or returns the earlier one when its identity is already bound in this
	 * identityCollection.
	 */
	public static GiftItemSubproduct.GiftItemResponseData read(Parcel parcel, IdentityCollection identityCollection) {
		int identity = parcel.readInt();
		if (!identityCollection.containsKey(identity)) {
			GiftItemSubproduct.GiftItemResponseData responseData = new GiftItemSubproduct.GiftItemResponseData();
			int reservation = identityCollection.reserve();
			identityCollection.put(reservation, responseData);
			responseData.minAmount = parcel.readString();
			responseData.isDigital = parcel.readString();
			responseData.custom = parcel.readString();
			responseData.description = parcel.readString();
			responseData.productName = parcel.readString();
			responseData.productSku = parcel.readString();
			responseData.modifiedOn = parcel.readString();
			// Read at the same point where write placed it, between modifiedOn and catalogId.
			responseData.subscriptionDetails = GiftItemSubproduct$SubscriptionDetails$$Parcelable.read(parcel, identityCollection);
			responseData.catalogId = parcel.readString();
			responseData.deleted = parcel.readString();
			ArrayList<GiftItemSubproduct.Asset> list;
			int size = parcel.readInt();
			// Any negative size, not just -1, restores a null list.
			if (size < 0) {
				list = null;
			} else {
				list = new ArrayList<>(size);
				for (int index = 0; index < size; index++) {
					list.add(GiftItemSubproduct$Asset$$Parcelable.read(parcel, identityCollection));
				}
			}
			responseData.assets = list;
			responseData.cardClassification = parcel.readString();
			responseData.brandId = parcel.readString();
			responseData.disabled = parcel.readString();
			responseData.id = parcel.readString();
			responseData.maxAmount = parcel.readString();
			responseData.currencyCode = parcel.readString();
			responseData.programId = parcel.readString();
			responseData.productType = parcel.readString();
			// The parcel's identity is bound only after the nested details and assets have been
			// read.
			identityCollection.put(identity, responseData);
			return responseData;
		} else if (identityCollection.isReserved(identity)) {
			throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
		} else {
			return (GiftItemSubproduct.GiftItemResponseData) identityCollection.get(identity);
		}
	}

	/**
	 * Each createFromParcel starts a new IdentityCollection, so identities match only within one
	 * parcel.
	 */
	public static final Creator<GiftItemSubproduct$GiftItemResponseData$$Parcelable> CREATOR = new Creator<GiftItemSubproduct$GiftItemResponseData$$Parcelable>() {
		public GiftItemSubproduct$GiftItemResponseData$$Parcelable createFromParcel(Parcel parcel) {
			return new GiftItemSubproduct$GiftItemResponseData$$Parcelable(GiftItemSubproduct$GiftItemResponseData$$Parcelable.read(parcel, new IdentityCollection()));
		}

		public GiftItemSubproduct$GiftItemResponseData$$Parcelable[] newArray(int size) {
			return new GiftItemSubproduct$GiftItemResponseData$$Parcelable[size];
		}
	};
}
