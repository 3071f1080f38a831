/*
 * Parcels a ReturnAddressing, a dialog flag plus four display strings, through an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel each start a fresh IdentityCollection and call the
 * static write and read. Those methods prefix every object with an int handle, so a repeated
 * instance is written once. The flag travels as an int, and the strings follow in the order
 * dialogText, dialogSubtitle, dialogTitle, alertText, which read must match.
 */
package com.pelvobex.lib.screens.checkout.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ReturnAddressing$$Parcelable implements Parcelable, ParcelWrapper<ReturnAddressing> {
    private ReturnAddressing returnAddressing;

    public ReturnAddressing$$Parcelable(ReturnAddressing returnAddressing) {
        this.returnAddressing = returnAddressing;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(returnAddressing, parcel, flags, new IdentityCollection());
    }

    public static void write(ReturnAddressing returnAddressing, Parcel parcel, int flags, IdentityCollection identity) {
        // -1 means the object is new in this pass and its fields follow; any other key is written
        // alone as a back-reference.
        int handle = identity.getKey(returnAddressing);
        if (handle != -1) {
            parcel.writeInt(handle);
        } else {
            parcel.writeInt(identity.put(returnAddressing));
            // showDialog becomes 1 or 0, and read treats only 1 as true.
            parcel.writeInt(returnAddressing.showDialog ? 1 : 0);
            parcel.writeString(returnAddressing.dialogText);
            parcel.writeString(returnAddressing.dialogSubtitle);
            parcel.writeString(returnAddressing.dialogTitle);
            parcel.writeString(returnAddressing.alertText);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ReturnAddressing getParcel() {
        return returnAddressing;
    }

    public static final Parcelable.Creator<ReturnAddressing$$Parcelable> CREATOR = new Parcelable.Creator<ReturnAddressing$$Parcelable>() {
        public ReturnAddressing$$Parcelable createFromParcel(Parcel parcel) {
            return new ReturnAddressing$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public ReturnAddressing$$Parcelable[] newArray(int size) {
            return new ReturnAddressing$$Parcelable[size];
        }
    };

    public static ReturnAddressing read(Parcel parcel, IdentityCollection identity) {
        int handle = parcel.readInt();
        // A known handle returns the instance already built, and a handle that is only reserved
        // throws the loop exception.
        if (identity.containsKey(handle)) {
            if (identity.isReserved(handle)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ReturnAddressing) identity.get(handle);
        } else {
            // The object is registered under a reserved key before any field is read, and bound to
            // the parcel's handle after the last string.
            int handle1 = identity.reserve();
            ReturnAddressing returnAddressing = new ReturnAddressing();
            identity.put(handle1, returnAddressing);
            returnAddressing.showDialog = parcel.readInt() == 1;
            returnAddressing.dialogText = parcel.readString();
            returnAddressing.dialogSubtitle = parcel.readString();
            returnAddressing.dialogTitle = parcel.readString();
            returnAddressing.alertText = parcel.readString();
            identity.put(handle, returnAddressing);
            return returnAddressing;
        }
    }
}
