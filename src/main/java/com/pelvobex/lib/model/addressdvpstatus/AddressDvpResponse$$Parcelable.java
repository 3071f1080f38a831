/*
 * Flattens an AddressDvpResponse into an Android Parcel and rebuilds it from one. The static write
 * and read methods hold the format. writeToParcel and CREATOR each start them with a fresh
 * IdentityCollection. That collection is passed down to the nested AddressDvp wrapper, so one
 * object met twice is stored once and comes back as one instance. Fields are read in exactly the
 * order they are written. Private fields, including threadKey on DefaultResponse, go through
 * InjectionUtil by field name.
 */
package com.pelvobex.lib.model.addressdvpstatus;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class AddressDvpResponse$$Parcelable implements Parcelable,  ParcelWrapper<AddressDvpResponse> {
    /**
     * The instance given to the constructor or rebuilt by CREATOR; getParcel returns it unchanged.
     */
    private AddressDvpResponse addressDvpResponse$$0;

    public static final Parcelable.Creator<AddressDvpResponse$$Parcelable> CREATOR = new Creator<AddressDvpResponse$$Parcelable>() {
        @Override
        public AddressDvpResponse$$Parcelable createFromParcel(Parcel parcel) {
            return new AddressDvpResponse$$Parcelable(AddressDvpResponse$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public AddressDvpResponse$$Parcelable[] newArray(int size) {
            return new AddressDvpResponse$$Parcelable[size];
        }
    };

    public AddressDvpResponse$$Parcelable(AddressDvpResponse addressDvpResponse) {
        this.addressDvpResponse$$0 = addressDvpResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.addressDvpResponse$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(AddressDvpResponse addressDvpResponse, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An instance already written in this pass goes out only as its earlier identity number,
        // which read turns back into the same object.
        int identity = identityMap.getKey(addressDvpResponse);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put assigns the next number and records the instance before its fields are written, so
        // any later reference to it in this pass writes only that number.
        parcel.writeInt(identityMap.put(addressDvpResponse));
        AddressDvp$$Parcelable.write(InjectionUtil.getField(AddressDvp.class, AddressDvpResponse.class, addressDvpResponse, "addressDvp"), parcel, flags, identityMap);
        parcel.writeString(addressDvpResponse.result);
        parcel.writeString(addressDvpResponse.reference);
        parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, addressDvpResponse, "threadKey"));
        // Booleans go out as 1 or 0, and read treats only 1 as true.
        parcel.writeInt(addressDvpResponse.success ? 1 : 0);
        parcel.writeInt(addressDvpResponse.errorCode);
        parcel.writeString(addressDvpResponse.echo);
        parcel.writeString(addressDvpResponse.message);
        parcel.writeString(addressDvpResponse.title);
    }

    @Override
    public AddressDvpResponse getParcel() {
        return this.addressDvpResponse$$0;
    }

    public static AddressDvpResponse read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (!identityMap.isReserved(identity)) {
                return (AddressDvpResponse) identityMap.get(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // The empty object is registered before its fields are read, so nested reads that refer
        // back to it get this instance.
        int key = identityMap.reserve();
        AddressDvpResponse addressDvpResponse = new AddressDvpResponse();
        identityMap.put(key, addressDvpResponse);
        InjectionUtil.setField(AddressDvpResponse.class, addressDvpResponse, "addressDvp", AddressDvp$$Parcelable.read(parcel, identityMap));
        addressDvpResponse.result = parcel.readString();
        addressDvpResponse.reference = parcel.readString();
        InjectionUtil.setField(DefaultResponse.class, addressDvpResponse, "threadKey", parcel.readString());
        addressDvpResponse.success = parcel.readInt() == 1;
        addressDvpResponse.errorCode = parcel.readInt();
        addressDvpResponse.echo = parcel.readString();
        addressDvpResponse.message = parcel.readString();
        addressDvpResponse.title = parcel.readString();
        // Files the finished object under the number read from the parcel, so later
        // back-references carrying that number resolve to it.
        identityMap.put(identity, addressDvpResponse);
        return addressDvpResponse;
    }
}
