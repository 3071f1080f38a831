/*
 * Holds a title and a list of OrderReturnAddressOption entries; other code reads them through
 * getters, and the Parcel wrapper fills them.
 */
package com.pelvobex.cardslib.screens.orderhistory.models;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class UpdateOthers {

    String title;
    List<OrderReturnAddressOption> options;

    public String getTitle() {
        return title;
    }

    public List<OrderReturnAddressOption> getOptions() {
        return options;
    }
}
