/*
 * Holds one return-address choice, with an id, a display title and a default flag. Its
 * package-private fields are filled by its Parcelable wrapper.
 */
package com.pelvobex.lib.screens.orderhistory.models;

import org.parceler.Parcel;

@Parcel
public class OrderReturnAddressOption {
    boolean defaultValue;
    String id;
    String title;

    public OrderReturnAddressOption() {

    }

    public String getTitle() {
        return title;
    }

    public boolean isDefaultValue() {
        return defaultValue;
    }

    public String getId() {
        return this.id;
    }
}
