/*
 * Holds a country name and a timing string; the no-argument constructor lets the Parcel wrapper
 * build an instance and fill the package-private fields.
 */
package com.pelvobex.lib.screens.contacts.models;

import org.parceler.Parcel;

@Parcel
public class Country {

    String name, timing;

    public Country(String name, String timing) {
        this.name = name;
        this.timing = timing;
    }

    public Country() { }

    public String getName() {
        return name;
    }

    public String getTiming() {
        return timing;
    }

}
