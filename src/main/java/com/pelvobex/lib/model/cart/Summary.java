package com.pelvobex.lib.model.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * The totals of a cart or order, in cents.
 */
@Parcel
public class Summary {

    @Expose
    @SerializedName("total")
    private int total;

    public int getTotal() {
        return total;
    }
}
