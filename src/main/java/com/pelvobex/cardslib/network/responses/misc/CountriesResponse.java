/*
 * Response body carrying a list of Country objects plus the DefaultResponse fields; @Parcel lets
 * CountriesResponse$$Parcelable copy it, and getCountries may return null.
 */
package com.pelvobex.cardslib.network.responses.misc;

import com.pelvobex.cardslib.screens.contacts.models.Country;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class CountriesResponse extends DefaultResponse {
    List<Country> countries;

    public List<Country> getCountries() {
        return countries;
    }
}
