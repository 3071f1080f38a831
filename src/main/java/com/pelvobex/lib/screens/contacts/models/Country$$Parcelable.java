/*
 * Converts a Country to and from a Parcel for Parceler, writing timing then name and reading them
 * back in that order. An IdentityCollection shared by the read or write of one parcel lets a
 * repeated country be written as just its index and restored as one shared instance.
 */
package com.pelvobex.lib.screens.contacts.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Country$$Parcelable
    implements Parcelable, ParcelWrapper<Country>
{

    public static final Parcelable.Creator<Country$$Parcelable> CREATOR = new Parcelable.Creator<Country$$Parcelable>()
    {

        public Country$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Country$$Parcelable(Country$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Country$$Parcelable[] newArray(int i)
        {
            return new Country$$Parcelable[i];
        }

    };
    private Country country$$0;

    public Country$$Parcelable(Country country)
    {
        country$$0 = country;
    }

    public static Country read(Parcel parcel, IdentityCollection cacheTitle)
    {
        // A known index returns the cached country; otherwise timing and name follow.
        int index = parcel.readInt();
        if(cacheTitle.containsKey(index))
        {
            // A reserved, unfilled index signals a reference back into a country still being read,
            // so reading stops.
            if(cacheTitle.isReserved(index))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Country)cacheTitle.get(index);
        } else
        {
            // Needs Country's no-argument constructor; the fields are set directly afterwards.
            int index1 = cacheTitle.reserve();
            Country country = new Country();
            cacheTitle.put(index1, country);
            // The order timing, name must match write.
            country.timing = parcel.readString();
            country.name = parcel.readString();
            cacheTitle.put(index, country);
            return country;
        }
    }

    public static void write(Country country, Parcel parcel, int i, IdentityCollection cacheTitle)
    {
        // -1 when this country is new to the collection.
        int index = cacheTitle.getKey(country);
        if(index != -1)
        {
            parcel.writeInt(index);
        } else
        {
            // Writes the new index first so read can cache the instance under it.
            parcel.writeInt(cacheTitle.put(country));
            parcel.writeString(country.timing);
            parcel.writeString(country.name);
            return;
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public Country getParcel()
    {
        return country$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(country$$0, parcel, i, new IdentityCollection());
    }

}
