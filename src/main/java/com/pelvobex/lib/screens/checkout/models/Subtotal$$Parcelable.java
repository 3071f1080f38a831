/*
 * Moves a Subtotal's three ints, quantity, item discount and item price, into and out of an
 * Android Parcel. writeToParcel and CREATOR.createFromParcel create a new IdentityCollection and
 * defer to the static write and read, which prefix each object with an int handle. An instance
 * repeated within one pass is written only as that handle. read must take the ints in the order
 * qty, itemDiscount, itemPrice.
 */
package com.pelvobex.lib.screens.checkout.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Subtotal$$Parcelable implements Parcelable, ParcelWrapper<Subtotal> {
    private Subtotal subtotal;

    public Subtotal$$Parcelable(Subtotal subtotal) {
        this.subtotal = subtotal;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(subtotal, parcel, flags, new IdentityCollection());
    }

    public static void write(Subtotal subtotal, Parcel parcel, int flags, IdentityCollection identity) {
        // -1 marks a Subtotal that is new to the pass; otherwise only its handle is emitted. A new
        // Subtotal costs four ints: the handle plus three fields.
        int handle = identity.getKey(subtotal);
        if (handle != -1) {
            parcel.writeInt(handle);
        } else {
            parcel.writeInt(identity.put(subtotal));
            parcel.writeInt(subtotal.qty);
            parcel.writeInt(subtotal.itemDiscount);
            parcel.writeInt(subtotal.itemPrice);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Subtotal getParcel() {
        return subtotal;
    }

    public static final Parcelable.Creator<Subtotal$$Parcelable> CREATOR = new Parcelable.Creator<Subtotal$$Parcelable>() {
        public Subtotal$$Parcelable createFromParcel(Parcel parcel) {
            return new Subtotal$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Subtotal$$Parcelable[] newArray(int size) {
            return new Subtotal$$Parcelable[size];
        }
    };

    public static Subtotal read(Parcel parcel, IdentityCollection identity) {
        int handle = parcel.readInt();
        // A registered handle returns the earlier instance, and a reserved-only handle throws
        // because construction is unfinished.
        if (identity.containsKey(handle)) {
            if (identity.isReserved(handle)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Subtotal) identity.get(handle);
        } else {
            // The instance is reserved and registered before its ints are read, and bound to the
            // parcel's handle afterwards.
            int handle1 = identity.reserve();
            Subtotal subtotal = new Subtotal();
            identity.put(handle1, subtotal);
            subtotal.qty = parcel.readInt();
            subtotal.itemDiscount = parcel.readInt();
            subtotal.itemPrice = parcel.readInt();
            identity.put(handle, subtotal);
            return subtotal;
        }
    }
}
