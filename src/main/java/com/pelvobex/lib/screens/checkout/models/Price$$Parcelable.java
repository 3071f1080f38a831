/*
 * Writes a Price's ten int amounts to an Android Parcel and reads them back, using an
 * IdentityCollection so that an instance already written in the pass becomes a bare int handle.
 * writeToParcel and CREATOR.createFromParcel create that collection and call the static write and
 * read, which nested wrappers can reuse with a shared collection. The wire order differs from the
 * field declaration order and is defined only by write. read must follow write field for field.
 */
package com.pelvobex.lib.screens.checkout.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Price$$Parcelable implements Parcelable, ParcelWrapper<Price> {
    private Price price;

    public Price$$Parcelable(Price price) {
        this.price = price;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(price, parcel, flags, new IdentityCollection());
    }

    public static void write(Price price, Parcel parcel, int flags, IdentityCollection identity) {
        // -1 marks a Price that is new to this pass; otherwise just its handle is emitted. A new
        // Price costs eleven ints: the handle plus ten fields.
        int handle = identity.getKey(price);
        if (handle != -1) {
            parcel.writeInt(handle);
        } else {
            parcel.writeInt(identity.put(price));
            // This sequence is the wire format, and it interleaves the two return addressing
            // amounts with the others. Any change must be mirrored in read.
            parcel.writeInt(price.promo);
            parcel.writeInt(price.total);
            parcel.writeInt(price.shipping);
            parcel.writeInt(price.returnAddressing);
            parcel.writeInt(price.subtotal);
            parcel.writeInt(price.storedValue);
            parcel.writeInt(price.discount);
            parcel.writeInt(price.tax);
            parcel.writeInt(price.returnAddressingPromo);
            parcel.writeInt(price.basePrice);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Price getParcel() {
        return price;
    }

    public static final Parcelable.Creator<Price$$Parcelable> CREATOR = new Parcelable.Creator<Price$$Parcelable>() {
        public Price$$Parcelable createFromParcel(Parcel parcel) {
            return new Price$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Price$$Parcelable[] newArray(int size) {
            return new Price$$Parcelable[size];
        }
    };

    public static Price read(Parcel parcel, IdentityCollection identity) {
        int handle = parcel.readInt();
        // A registered handle yields the existing instance, while a reserved-only handle means
        // unfinished construction and throws.
        if (identity.containsKey(handle)) {
            if (identity.isReserved(handle)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Price) identity.get(handle);
        } else {
            // The new Price is registered under a reserved key before its fields are read; the
            // parcel's handle is bound only after all ten ints are consumed.
            int handle1 = identity.reserve();
            Price price = new Price();
            identity.put(handle1, price);
            price.promo = parcel.readInt();
            price.total = parcel.readInt();
            price.shipping = parcel.readInt();
            // This overwrites the 250 that the no-arg constructor set, so a parceled Price keeps
            // whatever value was written.
            price.returnAddressing = parcel.readInt();
            price.subtotal = parcel.readInt();
            price.storedValue = parcel.readInt();
            price.discount = parcel.readInt();
            price.tax = parcel.readInt();
            price.returnAddressingPromo = parcel.readInt();
            price.basePrice = parcel.readInt();
            identity.put(handle, price);
            return price;
        }
    }
}
