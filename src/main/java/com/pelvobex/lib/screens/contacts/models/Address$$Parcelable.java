/*
 * Converts an Address to and from an Android Parcel for the Parceler library, writing each field
 * in a fixed order that read consumes in the same order. Both sides keep an IdentityCollection, so
 * an instance already written is sent once and later references carry only its index.
 * writeToParcel and the CREATOR each start a fresh collection, so this sharing holds within one
 * parcel only.
 */
package com.pelvobex.lib.screens.contacts.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Address$$Parcelable
    implements Parcelable, ParcelWrapper<Address>
{

    /**
     * Android looks up this static field by the name CREATOR to rebuild the wrapper when reading a
     * parcel.
     */
    public static final Parcelable.Creator<Address$$Parcelable> CREATOR = new Parcelable.Creator<Address$$Parcelable>()
    {

        public Address$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Address$$Parcelable(Address$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Address$$Parcelable[] newArray(int i)
        {
            return new Address$$Parcelable[i];
        }

    };
    private Address address$$0;

    public Address$$Parcelable(Address address)
    {
        address$$0 = address;
    }

    public static Address read(Parcel parcel, IdentityCollection cacheTitle)
    {
        // The leading int is either the index of an instance already read from this parcel or a
        // new index whose fields follow.
        int index = parcel.readInt();
        if(cacheTitle.containsKey(index))
        {
            // A reserved but unfilled index means the parcel refers back to an object still being
            // built, so reading stops with an exception instead of returning a half-built value.
            if(cacheTitle.isReserved(index))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Address)cacheTitle.get(index);
        } else
        {
            // The slot is reserved before the fields are read so that a back-reference to this
            // instance during the read can be detected.
            int index1 = cacheTitle.reserve();
            Address address = new Address();
            cacheTitle.put(index1, address);
            // The field order must match write exactly: country, city, postalcode, name, me,
            // company, street1, street2, state.
            address.country = parcel.readString();
            address.city = parcel.readString();
            address.postalcode = parcel.readString();
            address.name = parcel.readString();
            boolean flag;
            // Booleans travel as ints; only 1 reads as true.
            if(parcel.readInt() == 1)
                flag = true;
            else
                flag = false;
            address.me = flag;
            address.company = parcel.readString();
            address.street1 = parcel.readString();
            address.street2 = parcel.readString();
            address.state = parcel.readString();
            cacheTitle.put(index, address);
            return address;
        }
    }

    public static void write(Address address, Parcel parcel, int i, IdentityCollection cacheTitle)
    {
        // getKey gives -1 for an address not yet written with this collection.
        int index = cacheTitle.getKey(address);
        if(index != -1)
        {
            parcel.writeInt(index);
        } else
        {
            // put registers the address and returns its new index, which read uses to cache the
            // instance.
            parcel.writeInt(cacheTitle.put(address));
            parcel.writeString(address.country);
            parcel.writeString(address.city);
            parcel.writeString(address.postalcode);
            parcel.writeString(address.name);
            byte byte0;
            if(address.me)
                byte0 = 1;
            else
                byte0 = 0;
            parcel.writeInt(byte0);
            parcel.writeString(address.company);
            parcel.writeString(address.street1);
            parcel.writeString(address.street2);
            parcel.writeString(address.state);
            return;
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public Address getParcel()
    {
        return address$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(address$$0, parcel, i, new IdentityCollection());
    }

}
