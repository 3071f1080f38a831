/*
 * Writes a Country to a Parcel as an identity key followed by its timing and name strings, and
 * reads it back in that order. The wrapper's writeToParcel and CREATOR each start a new
 * IdentityCollection. The static write and read take one from the caller instead, so a country
 * shared by several objects in one parcel is written once and restored as a single instance.
 */
package com.pelvobex.lib.model.addressbook;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Country$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.addressbook.Country>
{

    private com.pelvobex.lib.model.addressbook.Country country$$0;

    public Country$$Parcelable(com.pelvobex.lib.model.addressbook.Country country$$2) {
        country$$0 = country$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(country$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.pelvobex.lib.model.addressbook.Country country$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // A result of -1 means the country has not yet been written in this operation.
        int identity$$0 = identityMap$$0 .getKey(country$$1);
        if (identity$$0 != -1)
        {
            // A repeated country is written as its key alone.
            parcel$$1 .writeInt(identity$$0);
        }
        else
        {
            // The key returned by put precedes the strings, because read consumes it first.
            parcel$$1 .writeInt(identityMap$$0 .put(country$$1));
            // timing is written before name, and read must keep that order.
            parcel$$1 .writeString(country$$1.timing);
            parcel$$1 .writeString(country$$1.name);
        }
    }

    public int describeContents() {
        return 0;
    }

    public com.pelvobex.lib.model.addressbook.Country getParcel() {
        return country$$0;
    }

    public static com.pelvobex.lib.model.addressbook.Country read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        com.pelvobex.lib.model.addressbook.Country country$$4;
        int identity$$1 = parcel$$2 .readInt();
        // A known key returns the earlier instance, unless that key is still reserved, in which
        // case reading throws.
        if (identityMap$$1 .containsKey(identity$$1))
        {
            if (identityMap$$1 .isReserved(identity$$1))
            {
                throw new ParcelerRuntimeException(("An instance loop was detected whild building Parcelable and deseralization cannot" + " continue.  This error is most likely due to using @ParcelConstructor or" + " @ParcelFactory."));
            }
            country$$4 = ((com.pelvobex.lib.model.addressbook.Country) identityMap$$1 .get(identity$$1));
        }
        else
        {
            // The instance is registered under a reserved key before its strings are read, then
            // stored under the parcel's key once both are set.
            int reservation$$0 = identityMap$$1 .reserve();
            com.pelvobex.lib.model.addressbook.Country country$$3 = new com.pelvobex.lib.model.addressbook.Country();
            identityMap$$1 .put(reservation$$0, country$$3);
            country$$3 .timing = parcel$$2 .readString();
            country$$3 .name = parcel$$2 .readString();
            country$$4 = country$$3;
            identityMap$$1 .put(identity$$1, country$$3);
            return country$$3;
        }
        return country$$4;
    }

    /**
     * Android calls this to rebuild the wrapper; each call reads with its own new
     * IdentityCollection.
     */
    public final static Creator<Country$$Parcelable> CREATOR = new Creator<Country$$Parcelable>() {


        public Country$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new com.pelvobex.lib.model.addressbook.Country$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        public Country$$Parcelable[] newArray(int size) {
            return new com.pelvobex.lib.model.addressbook.Country$$Parcelable[size] ; 
        }

    }
    ;

}
