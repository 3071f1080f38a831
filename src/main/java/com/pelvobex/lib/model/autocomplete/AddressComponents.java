package com.pelvobex.lib.model.autocomplete;

/**
 * One part of a place's address (street number, city, country...) and the kinds it is.
 */
public class AddressComponents {
    String longName;
    String[] types;

    public String getLongName() {
        return longName;
    }

    public String[] getTypes() {
        return types;
    }
}
