/*
 * Holds a list of AddressComponents; the getter returns that same list object.
 */
package com.pelvobex.lib.model.autocomplete;

import java.util.List;

public class Result {

    List<AddressComponents> addressComponents;

    public List<AddressComponents> getAddressComponents() {
        return addressComponents;
    }

}
