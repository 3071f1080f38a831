/*
 * Writes a Country's timing, name and sort into a Parcel and rebuilds it, wrapped as a Parcelable.
 * Each record starts with an identity key from a shared IdentityCollection, so a Country written
 * twice in one parcel is stored once and read back as one instance. write and read must list the
 * fields in the same order.
 */
package com.pelvobex.cardslib.screens.contacts.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Country$$Parcelable implements Parcelable, ParcelWrapper<Country> {
    private Country country$$0;
    /**
     * Each creation starts a new identity collection, so keys from other parcels never apply here.
     */
    public static final Parcelable.Creator<Country$$Parcelable> CREATOR = new Parcelable.Creator<Country$$Parcelable>() {
        @Override
        public Country$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new Country$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public Country$$Parcelable[] newArray(int size) {
            return new Country$$Parcelable[size];
        }
    };

    public Country$$Parcelable(Country country$$1) {
        this.country$$0 = country$$1;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(this.country$$0, parcel$$1, flags, new IdentityCollection());
    }

    /**
     * The leading int is either a key seen earlier in this parcel, telling the reader to reuse
     * that instance, or a fresh key followed by the three fields.
     */
    public static void write(Country country$$2, Parcel parcel$$2, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(country$$2);
        if (identity$$0 != -1) {
            // Instance already written: store only its reference key
            parcel$$2.writeInt(identity$$0);
        } else {
            parcel$$2.writeInt(identityMap$$0.put(country$$2));
            // timing comes before name here, unlike in the constructor's argument order, and read
            // follows this order.
            parcel$$2.writeString(country$$2.timing);
            parcel$$2.writeString(country$$2.name);
            parcel$$2.writeInt(country$$2.sort);
        }
    }

    public static Country read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int int$$0 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(int$$0)) {
            if (identityMap$$1.isReserved(int$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Country) identityMap$$1.get(int$$0);
        }
        // Holding the empty Country under a reservation while it is filled lets read detect a loop
        // back to it.
        int reservation$$0 = identityMap$$1.reserve();
        Country country$$3 = new Country();
        identityMap$$1.put(reservation$$0, country$$3);
        country$$3.timing = parcel$$3.readString();
        country$$3.name = parcel$$3.readString();
        country$$3.sort = parcel$$3.readInt();
        // Once complete, the country is stored under the parcel's key so that later references
        // resolve to it.
        identityMap$$1.put(int$$0, country$$3);
        return country$$3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Country getParcel() {
        return this.country$$0;
    }
}
