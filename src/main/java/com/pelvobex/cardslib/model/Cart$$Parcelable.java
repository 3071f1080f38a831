/*
 * Moves a Cart in and out of Android parcels: an identity id followed by the cart's id string,
 * read back in that same order. A shared IdentityCollection writes a Cart already seen in the same
 * parcel as its id alone, and read returns the same instance for that id.
 */
package com.pelvobex.cardslib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for Cart. read takes the fields in the order write puts them.
 */
public class Cart$$Parcelable implements Parcelable, ParcelWrapper<Cart> {

    private Cart cart;

    public Cart$$Parcelable(Cart cart) {
        this.cart = cart;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(cart, parcel, flags, new IdentityCollection());
    }

    public static void write(Cart cart, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A Cart already in the map is written as its id only, so its id string appears once per
        // parcel.
        int mappedId = identityMap.getKey(cart);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(cart));
            parcel.writeString(cart.id);
        }
    }

    @Override
    public Cart getParcel() {
        return cart;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Cart read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        // A reserved id means this Cart is still being built, so reading fails rather than
        // returning a half-filled object.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Cart) identityMap.get(id);
        }
        // The object is reserved before its field is read, then stored under the parcel id once
        // filled.
        int reservation = identityMap.reserve();
        Cart cart = new Cart();
        identityMap.put(reservation, cart);
        // readString gives back null when null was written, so a cart without an id round-trips as
        // null.
        cart.id = parcel.readString();
        identityMap.put(id, cart);
        return cart;
    }

    public static final Parcelable.Creator<Cart$$Parcelable> CREATOR = new Parcelable.Creator<Cart$$Parcelable>() {
        @Override
        public Cart$$Parcelable createFromParcel(Parcel parcel) {
            return new Cart$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Cart$$Parcelable[] newArray(int size) {
            return new Cart$$Parcelable[size];
        }
    };
}
