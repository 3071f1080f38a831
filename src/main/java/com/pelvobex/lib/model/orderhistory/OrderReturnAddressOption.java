/*
 * Holds one selectable return address choice: an id, a display title and whether it is the preset
 * default.
 */
package com.pelvobex.lib.model.orderhistory;

import org.parceler.Parcel;

@Parcel
public class OrderReturnAddressOption {
    String id;
    String title;
    boolean defaultValue;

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
