/*
 * Writes an AddressDvp into an Android Parcel and rebuilds it from one. Its only field, extras, is
 * private and has no setter, so Parceler's InjectionUtil reads and sets it by field name through
 * reflection. The extras object itself is handed to Extras$$Parcelable with the same identity map.
 * Renaming the extras field breaks both lookups, which name it as a string.
 */
package com.pelvobex.lib.model.addressdvpstatus;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for AddressDvp. read takes the fields in the order write puts them.
 */
public class AddressDvp$$Parcelable implements Parcelable, ParcelWrapper<AddressDvp> {

    private AddressDvp addressDvp$$0;

    public AddressDvp$$Parcelable(AddressDvp addressDvp) {
        this.addressDvp$$0 = addressDvp;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(addressDvp$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(AddressDvp addressDvp, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this object has not been written to this parcel; otherwise only its existing
        // key goes in.
        int mappedId = identityMap.getKey(addressDvp);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(addressDvp));
            // The string "extras" must match the field name in AddressDvp, since the value is
            // fetched by that name.
            Extras$$Parcelable.write((Extras) InjectionUtil.getField(Extras.class, AddressDvp.class, addressDvp, "extras"), parcel, flags, identityMap);
        }
    }

    @Override
    public AddressDvp getParcel() {
        return addressDvp$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static AddressDvp read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            // A key seen before returns the instance built earlier. A slot still only reserved
            // holds no finished object, so reading stops with an exception.
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (AddressDvp) identityMap.get(id);
        }
        int reservation = identityMap.reserve();
        AddressDvp addressDvp = new AddressDvp();
        // The empty object is placed in the map before Extras$$Parcelable reads the nested object.
        identityMap.put(reservation, addressDvp);
        // Sets the private field by name, because AddressDvp offers no setter.
        InjectionUtil.setField(AddressDvp.class, addressDvp, "extras", Extras$$Parcelable.read(parcel, identityMap));
        // Filing it under the parcel's key lets later references with that key resolve to this
        // instance.
        identityMap.put(id, addressDvp);
        return addressDvp;
    }

    public static final Parcelable.Creator<AddressDvp$$Parcelable> CREATOR = new Parcelable.Creator<AddressDvp$$Parcelable>() {
        @Override
        public AddressDvp$$Parcelable createFromParcel(Parcel parcel) {
            return new AddressDvp$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public AddressDvp$$Parcelable[] newArray(int size) {
            return new AddressDvp$$Parcelable[size];
        }
    };
}
