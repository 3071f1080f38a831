/*
 * Holds an autocomplete result's list of address components, which may be null. Only a getter is
 * exposed.
 */
package com.pelvobex.lib.screens.contacts.models.autocomplete;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Result {

    public List<AddressComponents> getAddressComponents() {
        return addressComponents;
    }

    List<AddressComponents> addressComponents;
}
