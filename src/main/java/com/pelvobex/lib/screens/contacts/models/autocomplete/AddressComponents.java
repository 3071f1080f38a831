package com.pelvobex.lib.screens.contacts.models.autocomplete;

import java.util.List;

import org.parceler.Parcel;

/**
 * One part of a place's address (street number, city, country...) and the kinds it is.
 */
@Parcel
public class AddressComponents {
    String longName;
    String shortName;
    List<String> types;

    public AddressComponents() {
    }

    public AddressComponents(String longName, String shortName, List<String> types) {
        this.longName = longName;
        this.shortName = shortName;
        this.types = types;
    }

    public String getLongName() {
        return longName;
    }

    public String getShortName() {
        return shortName;
    }

    public List<String> getTypes() {
        return types;
    }
}
