/*
 * Flattens a Credit into an Android Parcel and rebuilds it, so the object can travel in an Intent
 * or in saved state. writeToParcel and CREATOR.createFromParcel each start a fresh
 * IdentityCollection and then delegate to the static write and read. Other wrappers can call write
 * and read with a shared collection when a Credit sits inside another object. Each object written
 * is prefixed by an int handle, and a Credit already seen in the same pass is written as that
 * handle alone. read must consume the eight int fields in exactly the order write emits them.
 */
package com.pelvobex.lib.screens.checkout.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Credit$$Parcelable implements Parcelable, ParcelWrapper<Credit> {
    /**
     * The wrapped model; getParcel returns this same instance rather than a copy.
     */
    private Credit credit;

    public Credit$$Parcelable(Credit credit) {
        this.credit = credit;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(credit, parcel, flags, new IdentityCollection());
    }

    public static void write(Credit credit, Parcel parcel, int flags, IdentityCollection identity) {
        // getKey returns -1 for an object not yet written in this pass; any other value is a
        // back-reference. For example, the first write of a Credit emits nine ints (the handle
        // plus eight fields), and a second write of the same instance in the same pass emits one.
        int handle = identity.getKey(credit);
        if (handle != -1) {
            parcel.writeInt(handle);
        } else {
            parcel.writeInt(identity.put(credit));
            // This field order is the wire format, so any reordering or new field needs the
            // matching change in read.
            parcel.writeInt(credit.promo);
            parcel.writeInt(credit.total);
            parcel.writeInt(credit.shipping);
            parcel.writeInt(credit.subtotal);
            parcel.writeInt(credit.storedValue);
            parcel.writeInt(credit.discount);
            parcel.writeInt(credit.tax);
            parcel.writeInt(credit.basePrice);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Credit getParcel() {
        return credit;
    }

    public static final Parcelable.Creator<Credit$$Parcelable> CREATOR = new Parcelable.Creator<Credit$$Parcelable>() {
        public Credit$$Parcelable createFromParcel(Parcel parcel) {
            return new Credit$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Credit$$Parcelable[] newArray(int size) {
            return new Credit$$Parcelable[size];
        }
    };

    public static Credit read(Parcel parcel, IdentityCollection identity) {
        int handle = parcel.readInt();
        // A handle that is already registered means this Credit was built earlier in the pass, so
        // that instance is returned and shared references stay shared. A handle that is still only
        // reserved means its construction is unfinished, which is reported as a loop.
        if (identity.containsKey(handle)) {
            if (identity.isReserved(handle)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Credit) identity.get(handle);
        } else {
            // The new instance is registered under a freshly reserved key before its fields are
            // read. It is bound to the handle taken from the parcel only after all eight ints are
            // consumed.
            int handle1 = identity.reserve();
            Credit credit = new Credit();
            identity.put(handle1, credit);
            credit.promo = parcel.readInt();
            credit.total = parcel.readInt();
            credit.shipping = parcel.readInt();
            credit.subtotal = parcel.readInt();
            credit.storedValue = parcel.readInt();
            credit.discount = parcel.readInt();
            credit.tax = parcel.readInt();
            credit.basePrice = parcel.readInt();
            identity.put(handle, credit);
            return credit;
        }
    }
}
