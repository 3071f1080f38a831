/*
 * Response holding the order history, with the remaining fields inherited from DefaultResponse.
 */
package com.pelvobex.lib.model.orders;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class OrderHistoryListingResponse extends DefaultResponse {

    /**
     * Gson maps the JSON key orders here; the field is private, so the Parcelable wrapper uses
     * InjectionUtil to reach it.
     */
    @SerializedName("orders")
    private List<Orders> ordersList;

    public List<Orders> getOrdersList() {
        return ordersList;
    }
}
