/*
 * A list of address components, marked @Parcel so Result$$Parcelable can copy the package-private
 * field; the list may be null.
 */
package com.pelvobex.cardslib.screens.contacts.models.autocomplete;

import com.pelvobex.lib.screens.contacts.models.autocomplete.AddressComponents;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Result {

    List<AddressComponents> addressComponents;

    public List<AddressComponents> getAddressComponents() {
        return addressComponents;
    }
}
