/*
 * Parcels a CountriesResponse through static write and read methods that must agree on field
 * order: an identity key, then the countries list, then the inherited DefaultResponse fields. Each
 * top-level write or CREATOR read uses a new IdentityCollection, which lets an object repeated
 * inside one parcel be written once and then referenced by its key.
 */
package com.pelvobex.lib.network.responses.misc;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.screens.contacts.models.Country;
import com.pelvobex.lib.screens.contacts.models.Country$$Parcelable;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CountriesResponse$$Parcelable implements Parcelable, ParcelWrapper<CountriesResponse> {
    private CountriesResponse parcelResponse;
    /**
     * Only the wrapper is created here; the static read does the field-by-field rebuild.
     */
    public static final Creator<CountriesResponse$$Parcelable> CREATOR = new Creator<CountriesResponse$$Parcelable>() {
        public CountriesResponse$$Parcelable createFromParcel(Parcel parcel) {
            return new CountriesResponse$$Parcelable(CountriesResponse$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public CountriesResponse$$Parcelable[] newArray(int size) {
            return new CountriesResponse$$Parcelable[size];
        }
    };

    public CountriesResponse$$Parcelable(CountriesResponse countriesResponse) {
        this.parcelResponse = countriesResponse;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.parcelResponse, parcel, flags, new IdentityCollection());
    }

    /**
     * The output layout is the identity key, then the list size (or -1) and each country, then
     * result, reference, threadKey, success, errorCode, echo, message and title; read consumes the
     * values in exactly this sequence.
     */
    public static void write(CountriesResponse countriesResponse, Parcel parcel, int flags, IdentityCollection parcelerrepository$ParcelableRepository) {
        int obj = parcelerrepository$ParcelableRepository.getKey(countriesResponse);
        // A response already written in this parcel is emitted as its key only, and the method
        // returns without writing its fields again.
        if (obj != -1) {
            parcel.writeInt(obj);
            return;
        }
        // The response is registered before its countries are written, so a country that refers
        // back to it is written as a key.
        parcel.writeInt(parcelerrepository$ParcelableRepository.put(countriesResponse));
        // -1 stands for a null list, so an empty list (size 0) still comes back as an empty list.
        if (countriesResponse.countries == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(countriesResponse.countries.size());
            for (Country country : countriesResponse.countries) {
                Country$$Parcelable.write(country, parcel, flags, parcelerrepository$ParcelableRepository);
            }
        }
        parcel.writeString(countriesResponse.result);
        parcel.writeString(countriesResponse.reference);
        // threadKey is read reflectively from DefaultResponse instead of being accessed directly.
        parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, countriesResponse, "threadKey"));
        parcel.writeInt(countriesResponse.success ? 1 : 0);
        parcel.writeInt(countriesResponse.errorCode);
        parcel.writeString(countriesResponse.echo);
        parcel.writeString(countriesResponse.message);
        parcel.writeString(countriesResponse.title);
    }

    public CountriesResponse getParcel() {
        return this.parcelResponse;
    }

    /**
     * Rebuilds the response from the layout produced by write, consuming one value per field in
     * that same order.
     */
    public static CountriesResponse read(Parcel parcel, IdentityCollection parcelerrepository$ParcelableRepository) {
        ArrayList<Country> list;
        int hashCode = parcel.readInt();
        // A key that is still reserved means this response is being read inside its own
        // construction, which cannot be resolved, so an exception is thrown; a finished key
        // returns the shared instance.
        if (parcelerrepository$ParcelableRepository.containsKey(hashCode)) {
            if (!parcelerrepository$ParcelableRepository.isReserved(hashCode)) {
                return (CountriesResponse) parcelerrepository$ParcelableRepository.get(hashCode);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // Reserving a slot and storing the empty response before reading countries keeps it
        // registered while the nested Country records are consumed.
        int reservation = parcelerrepository$ParcelableRepository.reserve();
        CountriesResponse response = new CountriesResponse();
        parcelerrepository$ParcelableRepository.put(reservation, response);
        int i = parcel.readInt();
        // A negative count restores null; for example, a count of 3 reads three Country records
        // into a list presized to 3.
        if (i < 0) {
            list = null;
        } else {
            list = new ArrayList<>(i);
            for (int j = 0; j < i; j++) {
                list.add(Country$$Parcelable.read(parcel, parcelerrepository$ParcelableRepository));
            }
        }
        response.countries = list;
        response.result = parcel.readString();
        response.reference = parcel.readString();
        InjectionUtil.setField(DefaultResponse.class, response, "threadKey", parcel.readString());
        // Any int other than 1 reads as false.
        response.success = parcel.readInt() == 1;
        response.errorCode = parcel.readInt();
        response.echo = parcel.readString();
        response.message = parcel.readString();
        response.title = parcel.readString();
        // Registering under the written key lets later occurrences of that key resolve to this
        // same object.
        parcelerrepository$ParcelableRepository.put(hashCode, response);
        return response;
    }
}
