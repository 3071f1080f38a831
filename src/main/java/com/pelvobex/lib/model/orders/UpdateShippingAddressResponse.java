/*
 * Adds a Shipping, an order id and an address book id to the fields DefaultResponse holds. Gson
 * reads them from the @SerializedName keys, and @Parcel lets them travel in parcels. The three
 * fields are private and have getters only, so nothing in this class sets them.
 */
package com.pelvobex.lib.model.orders;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.Parcel;

@Parcel
public class UpdateShippingAddressResponse extends DefaultResponse {

    @SerializedName("shipping")
    private Shipping shipping;

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("addressbook_id")
    private String addressBookId;

    public Shipping getShipping() {
        return shipping;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAddressBookId() {
        return addressBookId;
    }
}
