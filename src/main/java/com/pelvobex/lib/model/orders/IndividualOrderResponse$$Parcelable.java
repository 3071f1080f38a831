/*
 * Copies an IndividualOrderResponse, meaning an order together with its items, shipments, promos,
 * summary, payment and related parts, to and from an Android Parcel. The lists are written as a
 * size followed by their elements, with -1 standing for a null list. Each single nested object is
 * passed to its own Parcelable write or read method. All these calls share one IdentityCollection,
 * so an object reached twice is written once and read back as the same instance. After the order's
 * own fields come the fields inherited from DefaultResponse. The order of steps in read must match
 * write.
 */
package com.pelvobex.lib.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.Promo;
import com.pelvobex.lib.model.Promo$$Parcelable;
import com.pelvobex.lib.model.cart.Summary;
import com.pelvobex.lib.model.cart.Summary$$Parcelable;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class IndividualOrderResponse$$Parcelable implements Parcelable, ParcelWrapper<IndividualOrderResponse> {
	private IndividualOrderResponse individualOrderResponse;

	/**
	 * Each top-level read begins with its own empty IdentityCollection.
	 */
	public static final Parcelable.Creator<IndividualOrderResponse$$Parcelable> CREATOR = new Parcelable.Creator<IndividualOrderResponse$$Parcelable>() {
		@Override public IndividualOrderResponse$$Parcelable createFromParcel(Parcel parcel) {
			return new IndividualOrderResponse$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override public IndividualOrderResponse$$Parcelable[] newArray(int size) {
			return new IndividualOrderResponse$$Parcelable[size];
		}
	};

	public IndividualOrderResponse$$Parcelable(IndividualOrderResponse individualOrderResponse) {
		this.individualOrderResponse = individualOrderResponse;
	}

	/**
	 * A new IdentityCollection per call means identity sharing covers only the object graph
	 * written in this one call.
	 */
	@Override public void writeToParcel(Parcel parcel, int flags) {
		write(individualOrderResponse, parcel, flags, new IdentityCollection());
	}

	/**
	 * Wire order: promo, summary, shipping, updateOptions, itemList, payment, shipments, order,
	 * suggestedProducts, then result, reference, threadKey, success, errorCode, echo, message,
	 * title.
	 */
	public static void write(IndividualOrderResponse response, Parcel parcel, int flags, IdentityCollection identityMap) {
		int identity = identityMap.getKey(response);
		if (identity != -1) {
			// Already written: only its identity is stored
			parcel.writeInt(identity);
		} else {
			// The key goes first so read can look it up before any field.
			parcel.writeInt(identityMap.put(response));
			// A null list is written as a size of -1
			if (InjectionUtil.getField(new InjectionUtil.GenericType<List<Promo>>(), IndividualOrderResponse.class, response, "promo") == null) {
				parcel.writeInt(-1);
			} else {
				// For example, three promos are written as 3 followed by three Promo records, and
				// an empty list is written as 0.
				parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<Promo>>(), IndividualOrderResponse.class, response, "promo").size());
				for (Promo promo : InjectionUtil.getField(new InjectionUtil.GenericType<List<Promo>>(), IndividualOrderResponse.class, response, "promo")) {
					Promo$$Parcelable.write(promo, parcel, flags, identityMap);
				}
			}
			// The nested writers receive the same identityMap, so a Summary or other object shared
			// elsewhere in the graph is written only once.
			Summary$$Parcelable.write(InjectionUtil.getField(Summary.class, IndividualOrderResponse.class, response, "summary"), parcel, flags, identityMap);
			Shipping$$Parcelable.write(InjectionUtil.getField(Shipping.class, IndividualOrderResponse.class, response, "shipping"), parcel, flags, identityMap);
			UpdatesMenu$$Parcelable.write(InjectionUtil.getField(UpdatesMenu.class, IndividualOrderResponse.class, response, "updateOptions"), parcel, flags, identityMap);
			if (InjectionUtil.getField(new InjectionUtil.GenericType<List<OrderItem>>(), IndividualOrderResponse.class, response, "itemList") == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<OrderItem>>(), IndividualOrderResponse.class, response, "itemList").size());
				for (OrderItem orderItem : InjectionUtil.getField(new InjectionUtil.GenericType<List<OrderItem>>(), IndividualOrderResponse.class, response, "itemList")) {
					OrderItem$$Parcelable.write(orderItem, parcel, flags, identityMap);
				}
			}
			Payment$$Parcelable.write(InjectionUtil.getField(Payment.class, IndividualOrderResponse.class, response, "payment"), parcel, flags, identityMap);
			if (InjectionUtil.getField(new InjectionUtil.GenericType<List<Shipments>>(), IndividualOrderResponse.class, response, "shipments") == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<Shipments>>(), IndividualOrderResponse.class, response, "shipments").size());
				for (Shipments shipments : InjectionUtil.getField(new InjectionUtil.GenericType<List<Shipments>>(), IndividualOrderResponse.class, response, "shipments")) {
					Shipments$$Parcelable.write(shipments, parcel, flags, identityMap);
				}
			}
			Order$$Parcelable.write(InjectionUtil.getField(Order.class, IndividualOrderResponse.class, response, "order"), parcel, flags, identityMap);
			SuggestedProducts$$Parcelable.write(InjectionUtil.getField(SuggestedProducts.class, IndividualOrderResponse.class, response, "suggestedProducts"), parcel, flags, identityMap);
			// result and reference are reached directly as fields, unlike the private fields of
			// this class, which go through InjectionUtil.
			parcel.writeString(response.result);
			parcel.writeString(response.reference);
			// threadKey is looked up on DefaultResponse.class because the field is declared there
			// and not on this class.
			parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, response, "threadKey"));
			// The boolean is stored as an int: 1 for true, 0 for false.
			parcel.writeInt(response.success ? 1 : 0);
			parcel.writeInt(response.errorCode);
			parcel.writeString(response.echo);
			parcel.writeString(response.message);
			parcel.writeString(response.title);
		}
	}

	@Override public int describeContents() {
		return 0;
	}

	@Override public IndividualOrderResponse getParcel() {
		return individualOrderResponse;
	}

	/**
	 * The reads follow write one for one. Adding a field means adding it at the same position in
	 * both methods.
	 */
	public static IndividualOrderResponse read(Parcel parcel, IdentityCollection identityMap) {
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity)) {
			// A reserved key means the object is still being built further up this same read, so
			// it cannot be returned.
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			} else {
				return (IndividualOrderResponse) identityMap.get(identity);
			}
		} else {
			int reservation = identityMap.reserve();
			IndividualOrderResponse response;
			response = new IndividualOrderResponse();
			// The new response is registered under a reservation before the nested reads, which
			// may recurse through identityMap.
			identityMap.put(reservation, response);
			int promoCount = parcel.readInt();
			// A count of -1 restores null, and the loop is skipped because i < -1 never holds.
			List<Promo> promos = promoCount < 0 ? null : new ArrayList<Promo>(promoCount);
			for (int i = 0; i < promoCount; i++) {
				promos.add(Promo$$Parcelable.read(parcel, identityMap));
			}
			InjectionUtil.setField(IndividualOrderResponse.class, response, "promo", promos);
			// The nested reads must come in the same order as the nested writes: summary,
			// shipping, updateOptions.
			InjectionUtil.setField(IndividualOrderResponse.class, response, "summary", Summary$$Parcelable.read(parcel, identityMap));
			InjectionUtil.setField(IndividualOrderResponse.class, response, "shipping", Shipping$$Parcelable.read(parcel, identityMap));
			InjectionUtil.setField(IndividualOrderResponse.class, response, "updateOptions", UpdatesMenu$$Parcelable.read(parcel, identityMap));
			int itemCount = parcel.readInt();
			List<OrderItem> items = itemCount < 0 ? null : new ArrayList<OrderItem>(itemCount);
			for (int i = 0; i < itemCount; i++) {
				items.add(OrderItem$$Parcelable.read(parcel, identityMap));
			}
			InjectionUtil.setField(IndividualOrderResponse.class, response, "itemList", items);
			InjectionUtil.setField(IndividualOrderResponse.class, response, "payment", Payment$$Parcelable.read(parcel, identityMap));
			int shipmentCount = parcel.readInt();
			List<Shipments> shipments = shipmentCount < 0 ? null : new ArrayList<Shipments>(shipmentCount);
			for (int i = 0; i < shipmentCount; i++) {
				shipments.add(Shipments$$Parcelable.read(parcel, identityMap));
			}
			InjectionUtil.setField(IndividualOrderResponse.class, response, "shipments", shipments);
			InjectionUtil.setField(IndividualOrderResponse.class, response, "order", Order$$Parcelable.read(parcel, identityMap));
			InjectionUtil.setField(IndividualOrderResponse.class, response, "suggestedProducts", SuggestedProducts$$Parcelable.read(parcel, identityMap));
			response.result = parcel.readString();
			response.reference = parcel.readString();
			InjectionUtil.setField(DefaultResponse.class, response, "threadKey", parcel.readString());
			// Only exactly 1 reads back as true; any other value gives false.
			response.success = parcel.readInt() == 1;
			response.errorCode = parcel.readInt();
			response.echo = parcel.readString();
			response.message = parcel.readString();
			response.title = parcel.readString();
			// The response is stored under the key from the parcel, so later references to that
			// key return this instance.
			identityMap.put(identity, response);
			return response;
		}
	}
}
