/*
 * Holds a destination address, a description, and the estimated ship and arrival dates. Gson reads
 * these from the @SerializedName keys, and @Parcel lets them travel in parcels. The dates stay as
 * the raw strings from the JSON, and no parsing happens here.
 */
package com.pelvobex.lib.model.orders;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.screens.contacts.models.Address;

import org.parceler.Parcel;

@Parcel
public class Shipping {

    @SerializedName("address")
    Address address;

    @SerializedName("estimated_shipped")
    String estimatedShippingDate;

    @SerializedName("description")
    String description;

    @SerializedName("estimated_arrival")
    String estimatedArrivalDate;

    public Address getAddress() {
        return address;
    }

    public String getEstimatedShippingDate() {
        return estimatedShippingDate;
    }

    public String getEstimatedArrivalDate() {
        return estimatedArrivalDate;
    }

    public String getDescription() {
        return description;
    }
}
