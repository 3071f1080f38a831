/*
 * A response body that holds a list of countries alongside the fields it inherits from
 * DefaultResponse, marked for Parcel transport.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.addressbook.Country;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class CountriesResponse extends DefaultResponse {

    List<Country> countries;

    public List<Country> getCountries() {
        return countries;
    }

}
