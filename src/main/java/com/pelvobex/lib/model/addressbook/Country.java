/*
 * Holds a country name and a timing string; the no-argument constructor lets
 * Country$$Parcelable.read create an instance and set both fields directly.
 */
package com.pelvobex.lib.model.addressbook;

import org.parceler.Parcel;

@Parcel
public class Country {
    String name;
    String timing;


    public Country(String name, String timing) {
        this.name = name;
        this.timing = timing;
    }

    public Country() {}

    public String getName() {
        return name;
    }

    public String getTiming() { return timing; }
}
