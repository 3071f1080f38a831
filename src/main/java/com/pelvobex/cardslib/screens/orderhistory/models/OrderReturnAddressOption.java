/*
 * Holds one return-address choice for an order: an id, a title and whether it is the default, all
 * set by its Parcel wrapper.
 */
package com.pelvobex.cardslib.screens.orderhistory.models;

import org.parceler.Parcel;

@Parcel
public class OrderReturnAddressOption {

    String title;

    boolean defaultValue;

    String id;

    public String getTitle() {
        return title;
    }

    public boolean isDefaultValue() {
        return defaultValue;
    }

    public String getId() {
        return id;
    }
}
