/*
 * Pairs a title with a list of OrderReturnAddressOption values in package-access fields that its
 * Parcel wrapper sets.
 */
package com.pelvobex.lib.screens.orderhistory.models;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class UpdateOthers {
    List<OrderReturnAddressOption> options;
    String title;

    public String getTitle() {
        return title;
    }

    public List<OrderReturnAddressOption> getOptions() {
        return options;
    }
}
