/*
 * A Parceler model holding a country's name, a timing string and an int sort value. The empty
 * constructor lets Country$$Parcelable create an instance and fill its fields directly.
 */
package com.pelvobex.cardslib.screens.contacts.models;

import org.parceler.Parcel;

@Parcel
public class Country {

    String name, timing;
    int sort;

    public Country(String name, String timing, int sort) {
        this.name = name;
        this.timing = timing;
        this.sort = sort;
    }

    public Country() {}

    public String getName() {
        return name;
    }

    public String getTiming() {
        return timing;
    }

    public int getSort() {
        return sort;
    }
}
