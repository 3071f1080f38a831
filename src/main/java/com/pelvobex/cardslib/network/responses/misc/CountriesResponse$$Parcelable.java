/*
 * Flattens a CountriesResponse, its Country list and the fields it inherits from DefaultResponse
 * into an Android Parcel and rebuilds it from one. writeToParcel and the CREATOR each open a fresh
 * IdentityCollection and call the static write and read. Each Country goes through
 * Country$$Parcelable with the same map, so a Country instance shared within one parcel is written
 * once. read must consume exactly the sequence write emits: object key, list size, countries, then
 * the inherited strings, flag and code.
 */
package com.pelvobex.cardslib.network.responses.misc;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.cardslib.screens.contacts.models.Country;
import com.pelvobex.cardslib.screens.contacts.models.Country$$Parcelable;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelerRuntimeException;

public class CountriesResponse$$Parcelable
    implements Parcelable, org.parceler.ParcelWrapper<CountriesResponse>
{

    private CountriesResponse countriesResponse$$0;

    public CountriesResponse$$Parcelable(CountriesResponse countriesresponse$$2) {
        countriesResponse$$0 = countriesresponse$$2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel$$3, int i)
    {
        write(countriesResponse$$0, parcel$$3, i, new IdentityCollection());
    }

    public static void write(CountriesResponse countriesresponse, Parcel parcel, int identity, IdentityCollection identityMap)
    {
        int identity$$1 = identityMap.getKey(countriesresponse);
        if(identity$$1 != -1)
        {
            parcel.writeInt(identity$$1);
        } else
        {
            parcel.writeInt(identityMap.put(countriesresponse));
            // The list is prefixed with its size, and -1 marks null: a null list writes -1 and
            // reads back as null, an empty list writes 0 and reads back as an empty ArrayList, and
            // two countries write 2 followed by two Country records.
            if(countriesresponse.countries == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(countriesresponse.countries.size());
                Country country;
                // The loop's update clause writes the Country fetched in the body, so each element
                // is cast and then written in iteration order.
                for(java.util.Iterator iterator = countriesresponse.countries.iterator(); iterator.hasNext(); Country$$Parcelable.write(country, parcel, identity, identityMap))
                    country = (Country)iterator.next();

            }
            parcel.writeString(countriesresponse.result);
            parcel.writeString(countriesresponse.reference);
            // threadKey is reached through InjectionUtil reflection on DefaultResponse instead of
            // direct field access; read sets it the same way at the same position.
            parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, countriesresponse, "threadKey"));
            // Booleans travel as ints: true writes 1, and read treats only 1 as true, so 0 or any
            // other value yields false.
            parcel.writeInt(countriesresponse.success ? 1 : 0);
            parcel.writeInt(countriesresponse.errorCode);
            parcel.writeString(countriesresponse.echo);
            parcel.writeString(countriesresponse.message);
            parcel.writeString(countriesresponse.title);
        }
    }

    public CountriesResponse getParcel()
    {
        return countriesResponse$$0;
    }

    public  static final android.os.Parcelable.Creator<CountriesResponse$$Parcelable> CREATOR = new android.os.Parcelable.Creator<CountriesResponse$$Parcelable>() {
        @Override
        public CountriesResponse$$Parcelable createFromParcel(Parcel parcel$$2) {
            // Each top-level unparcel starts its own identity map, so keys never carry over
            // between separate parcels.
            return new CountriesResponse$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public CountriesResponse$$Parcelable[] newArray(int size) {
            return new CountriesResponse$$Parcelable[size];
        }
    };

    public static CountriesResponse read(Parcel parcel, IdentityCollection identityMap)
    {
        int id = parcel.readInt();
        if(identityMap.containsKey(id))
        {
            if(identityMap.isReserved(id))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (CountriesResponse)identityMap.get(id);
        } else
        {
            int id$$1 = identityMap.reserve();
            CountriesResponse countriesresponse = new CountriesResponse();
            identityMap.put(id$$1, countriesresponse);
            int size = parcel.readInt();
            ArrayList<Country> countries;
            // Any negative size, not only -1, yields a null list; otherwise the ArrayList is
            // presized to the count read.
            if(size < 0)
                countries = null;
            else
            {
                countries = new ArrayList<>(size);
                for(int i = 0; i < size; i++)
                    countries.add(Country$$Parcelable.read(parcel, identityMap));

            }
            countriesresponse.countries = countries;
            countriesresponse.result = parcel.readString();
            countriesresponse.reference = parcel.readString();
            InjectionUtil.setField(DefaultResponse.class, countriesresponse, "threadKey", parcel.readString());
            countriesresponse.success = parcel.readInt() == 1;
            countriesresponse.errorCode = parcel.readInt();
            countriesresponse.echo = parcel.readString();
            countriesresponse.message = parcel.readString();
            countriesresponse.title = parcel.readString();
            // The finished object is stored under the id read from the parcel, so later records
            // that carry only this key resolve to this same instance.
            identityMap.put(id, countriesresponse);
            return countriesresponse;
        }
    }
}
