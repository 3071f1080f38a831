/*
 * Writes an Address into an Android Parcel and rebuilds it from one, with only an identity key in
 * the parcel. write puts that key and no fields, and read makes a new Address through its
 * no-argument constructor. So a rebuilt address holds only what that constructor sets, and two
 * references to one address in the same parcel still come back as one instance.
 */
package com.pelvobex.lib.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for Address. read takes the fields in the order write puts them.
 */
public class Address$$Parcelable implements Parcelable, ParcelWrapper<Address> {

    private Address address$$0;

    public Address$$Parcelable(Address address) {
        this.address$$0 = address;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(address$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Address address, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mappedId = identityMap.getKey(address);
        // A known address is written as its existing key; a new one gets a key from put, and
        // nothing follows it.
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(address));

        }
    }

    @Override
    public Address getParcel() {
        return address$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Address read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            // A key seen before returns the address already rebuilt. A slot that is still only
            // reserved has no finished object, so reading stops with an exception.
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Address) identityMap.get(id);
        }
        int reservation = identityMap.reserve();
        Address address = new Address();
        // Because write put no fields, nothing further is read from the parcel for this address.
        identityMap.put(reservation, address);

        // The new address is filed under the parcel's key so later references return this same
        // object.
        identityMap.put(id, address);
        return address;
    }

    public static final Parcelable.Creator<Address$$Parcelable> CREATOR = new Parcelable.Creator<Address$$Parcelable>() {
        @Override
        public Address$$Parcelable createFromParcel(Parcel parcel) {
            return new Address$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Address$$Parcelable[] newArray(int size) {
            return new Address$$Parcelable[size];
        }
    };
}
