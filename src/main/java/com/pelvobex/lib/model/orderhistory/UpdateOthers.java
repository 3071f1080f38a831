/*
 * Plain holder for a title and an options list, package-private so UpdateOthers$$Parcelable can
 * assign them directly.
 */
package com.pelvobex.lib.model.orderhistory;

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
