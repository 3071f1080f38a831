/*
 * Wraps a CountriesResponse so Android can pass it in a Parcel. The CREATOR rebuilds the response
 * through read, writeToParcel flattens it through write, and getParcel returns the held instance.
 * write and read share an IdentityCollection that maps each object to an int id, so an object met
 * a second time is written only as its id. Both walk the same field order: country list,
 * reference, success, echo, message. Any change to one side must be mirrored on the other.
 */
package com.pelvobex.lib.network.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.addressbook.Country;
import com.pelvobex.lib.model.addressbook.Country$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CountriesResponse$$Parcelable
implements Parcelable, ParcelWrapper<CountriesResponse>
{

    /**
     * The wrapped response, set only by the constructor and returned unchanged by getParcel.
     */
    private CountriesResponse countriesResponse$$0;
    public final static Parcelable.Creator<CountriesResponse$$Parcelable> CREATOR = new Creator<CountriesResponse$$Parcelable>() {


        public CountriesResponse$$Parcelable createFromParcel(Parcel parcel$$0) {
            // Each top-level unparcel starts with an empty identity map, so ids only have meaning
            // within one parcel.
            return new CountriesResponse$$Parcelable(CountriesResponse$$Parcelable.read(parcel$$0, new IdentityCollection()));
        }

        public CountriesResponse$$Parcelable[] newArray(int size) {
            return new CountriesResponse$$Parcelable[size] ;
        }

    }
    ;

    public CountriesResponse$$Parcelable(CountriesResponse countriesResponse$$2) {
        countriesResponse$$0 = countriesResponse$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        CountriesResponse$$Parcelable.write(countriesResponse$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(CountriesResponse countriesResponse, Parcel parcel$$0, int flags, IdentityCollection identitys) {
        // getKey gives -1 when this object has not been written yet; any other value is the id of
        // its earlier record, and only that id is written.
        int __id = identitys.getKey(countriesResponse);
        if (__id != -1) {
            parcel$$0.writeInt(__id);
            return;
        }
        parcel$$0.writeInt(identitys.put(countriesResponse));
        // A null list is written as size -1 with no elements, while an empty list is written as 0;
        // two countries write 2, then two Country records that share the same identity map.
        if (countriesResponse.countries == null) {
            parcel$$0 .writeInt(-1);
        } else {
            parcel$$0 .writeInt(countriesResponse.countries.size());
            for (Country country : countriesResponse.countries) {
                Country$$Parcelable.write(country, parcel$$0, flags, identitys);
            }
        }
        parcel$$0 .writeString(countriesResponse.reference);
        // Booleans travel as ints: true is written as 1 and false as 0.
        parcel$$0 .writeInt(countriesResponse.success? 1 : 0);
        parcel$$0 .writeString(countriesResponse.echo);
        parcel$$0 .writeString(countriesResponse.message);
    }

    public int describeContents() {
        return 0;
    }

    public CountriesResponse getParcel() {
        return countriesResponse$$0;
    }

    public static CountriesResponse read(Parcel parcel$$0, IdentityCollection identitys) {
        int __id = parcel$$0 .readInt();
        // A known id means this object has already been met; if its slot is still only reserved,
        // the object is still being built and reading stops with an exception.
        if (identitys.containsKey(__id)) {
            if (identitys.isReserved(__id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((CountriesResponse) identitys.get(__id));
        }
        int __$$0 = identitys.reserve();
        CountriesResponse countriesResponse = new CountriesResponse();
        // The empty instance is stored in the reserved slot before its fields are read, so a
        // nested back-reference to it resolves to this same object.
        identitys.put(__$$0, countriesResponse);
        ArrayList<Country> countries$$1;
        int size$$0 = parcel$$0 .readInt();
        // Any negative size, such as the -1 written for a null list, yields null; a size of 0
        // yields an empty list.
        if (size$$0 < 0) {
            countries$$1 = null;
        } else {
            countries$$1 = new ArrayList<Country>(size$$0);
            for (int i$$0 = 0; i$$0 < size$$0; i$$0 ++) {
                Country country$$1 = Country$$Parcelable.read(parcel$$0, identitys);
                countries$$1 .add(country$$1);
            }
        }
        countriesResponse.countries = countries$$1;
        countriesResponse.reference = parcel$$0 .readString();
        // Only 1 reads as true; any other int gives false.
        countriesResponse.success = parcel$$0 .readInt()==1;
        countriesResponse.echo = parcel$$0 .readString();
        countriesResponse.message = parcel$$0 .readString();
        CountriesResponse countriesResponse$$0 = countriesResponse;
        // The finished instance is also filed under the id read from the parcel, which later
        // back-references use.
        identitys.put(__id, countriesResponse$$0);
        return countriesResponse$$0;
    }

}
