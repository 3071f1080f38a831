/*
 * Copies a CartResponse into an Android Parcel and builds a new CartResponse from one. The copy
 * covers its summary, saved items, shipping, bucks, promos and items, plus the status fields it
 * inherits from DefaultResponse. The static write and read walk the fields in one fixed order and
 * hand nested objects to their own wrappers. A single IdentityCollection is passed along, so
 * shared instances are written once and restored as one object. Lists go out as a length followed
 * by each element, with -1 standing for null. writeToParcel and CREATOR each open a fresh pass,
 * and getParcel returns the wrapped object.
 */
package com.pelvobex.lib.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.checkout.FpgBucks;
import com.pelvobex.lib.model.checkout.FpgBucks$$Parcelable;
import com.pelvobex.lib.model.checkout.Promo;
import com.pelvobex.lib.model.checkout.Promo$$Parcelable;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class CartResponse$$Parcelable implements Parcelable, ParcelWrapper<CartResponse> {
    /**
     * The object this wrapper was built around or rebuilt by CREATOR.
     */
    private CartResponse cartResponse$$0;

    public static final Parcelable.Creator<CartResponse$$Parcelable> CREATOR = new Parcelable.Creator<CartResponse$$Parcelable>() {
        @Override
        public CartResponse$$Parcelable createFromParcel(Parcel parcel) {
            return new CartResponse$$Parcelable(CartResponse$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public CartResponse$$Parcelable[] newArray(int size) {
            return new CartResponse$$Parcelable[size];
        }
    };

    public CartResponse$$Parcelable(CartResponse cartResponse) {
        this.cartResponse$$0 = cartResponse;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.cartResponse$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(CartResponse cartResponse, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A number other than -1 means this cart was already written in this pass, so only that
        // number goes out.
        int identity = identityMap.getKey(cartResponse);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put gives the cart the next number and records it before any nested write, so a nested
        // object pointing back at it writes just that number.
        parcel.writeInt(identityMap.put(cartResponse));
        Summary$$Parcelable.write(cartResponse.summary, parcel, flags, identityMap);
        parcel.writeString(cartResponse.itemId);
        // savedItems is private, so each access goes through InjectionUtil by name. A null list
        // writes -1 and an empty one writes 0, and read keeps the two apart.
        if (InjectionUtil.getField(new InjectionUtil.GenericType<List<SavedItem>>(), CartResponse.class, cartResponse, "savedItems") == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<SavedItem>>(), CartResponse.class, cartResponse, "savedItems").size());
            for (Iterator iterator = InjectionUtil.getField(new InjectionUtil.GenericType<List<SavedItem>>(), CartResponse.class, cartResponse, "savedItems").iterator(); iterator.hasNext();) {
                SavedItem savedItem = (SavedItem) iterator.next();
                SavedItem$$Parcelable.write(savedItem, parcel, flags, identityMap);
            }
        }
        Shipping$$Parcelable.write(cartResponse.shipping, parcel, flags, identityMap);
        FpgBucks$$Parcelable.write(InjectionUtil.getField(FpgBucks.class, CartResponse.class, cartResponse, "fpgBucks"), parcel, flags, identityMap);
        parcel.writeString(cartResponse.storeId);
        // Example: two promos write 2 and then two Promo records, while null writes -1 and nothing
        // more.
        if (cartResponse.promos == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(cartResponse.promos.size());
            for (Promo promo : cartResponse.promos) {
                Promo$$Parcelable.write(promo, parcel, flags, identityMap);
            }
        }
        if (cartResponse.items == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(cartResponse.items.size());
            for (Item item : cartResponse.items) {
                Item$$Parcelable.write(item, parcel, flags, identityMap);
            }
        }
        // The status fields from DefaultResponse follow the cart fields; threadKey is private to
        // DefaultResponse and is read by name there.
        parcel.writeString(cartResponse.transactionHash);
        parcel.writeString(cartResponse.result);
        parcel.writeString(cartResponse.reference);
        parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, cartResponse, "threadKey"));
        parcel.writeInt(cartResponse.success ? 1 : 0);
        parcel.writeInt(cartResponse.errorCode);
        parcel.writeString(cartResponse.echo);
        parcel.writeString(cartResponse.message);
        parcel.writeString(cartResponse.title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public CartResponse getParcel() {
        return this.cartResponse$$0;
    }

    public static CartResponse read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A number already in the map refers back to an earlier object. If that slot is only
        // reserved, the object is unfinished and reading throws.
        if (identityMap.containsKey(identity)) {
            if (!identityMap.isReserved(identity)) {
                return (CartResponse) identityMap.get(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        int key = identityMap.reserve();
        CartResponse cartResponse = new CartResponse();
        // The cart is registered before its nested parts are read, so a part that refers back to
        // it gets this instance.
        identityMap.put(key, cartResponse);
        cartResponse.summary = Summary$$Parcelable.read(parcel, identityMap);
        cartResponse.itemId = parcel.readString();
        // Any negative size, which is -1 from write, means null; a size of 0 gives an empty list.
        int savedItemsSize = parcel.readInt();
        List<SavedItem> savedItems = null;
        if (savedItemsSize < 0) {
            savedItems = null;
        } else {
            savedItems = new ArrayList<>(savedItemsSize);
            for (int i = 0; i < savedItemsSize; i++) {
                savedItems.add(SavedItem$$Parcelable.read(parcel, identityMap));
            }
        }
        InjectionUtil.setField(CartResponse.class, cartResponse, "savedItems", savedItems);
        cartResponse.shipping = Shipping$$Parcelable.read(parcel, identityMap);
        InjectionUtil.setField(CartResponse.class, cartResponse, "fpgBucks", FpgBucks$$Parcelable.read(parcel, identityMap));
        cartResponse.storeId = parcel.readString();
        int promosSize = parcel.readInt();
        List<Promo> promos = null;
        if (promosSize < 0) {
            promos = null;
        } else {
            promos = new ArrayList<>(promosSize);
            for (int i = 0; i < promosSize; i++) {
                promos.add(Promo$$Parcelable.read(parcel, identityMap));
            }
        }
        cartResponse.promos = promos;
        int itemsSize = parcel.readInt();
        List<Item> items = null;
        // The same rule as above, written as a positive test: size 3 reads three Item records, and
        // -1 leaves items null.
        if (itemsSize >= 0) {
            items = new ArrayList<>(itemsSize);
            for (int i = 0; i < itemsSize; i++) {
                items.add(Item$$Parcelable.read(parcel, identityMap));
            }
        }
        cartResponse.items = items;
        cartResponse.transactionHash = parcel.readString();
        cartResponse.result = parcel.readString();
        cartResponse.reference = parcel.readString();
        InjectionUtil.setField(DefaultResponse.class, cartResponse, "threadKey", parcel.readString());
        cartResponse.success = parcel.readInt() == 1;
        cartResponse.errorCode = parcel.readInt();
        cartResponse.echo = parcel.readString();
        cartResponse.message = parcel.readString();
        cartResponse.title = parcel.readString();
        // Files the cart under the number read from the parcel, so later back-references with that
        // number return it.
        identityMap.put(identity, cartResponse);
        return cartResponse;
    }
}
