/*
 * Response wrapping a list of countries; it is marked @Parcel so it can be parcelled, with a
 * separate class doing the field-by-field flattening.
 */
package com.pelvobex.lib.network.responses.misc;

import com.pelvobex.lib.screens.contacts.models.Country;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class CountriesResponse extends DefaultResponse {

    /**
     * This may be null as well as empty; the parcel form keeps the two cases distinct.
     */
    List<Country> countries;

    public CountriesResponse() {}

    public List<Country> getCountries() {
        return countries;
    }
}
