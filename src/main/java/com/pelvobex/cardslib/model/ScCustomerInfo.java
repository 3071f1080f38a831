/*
 * Wraps the customer info that Gson reads from the customer_info key; Parceler also parcels it.
 */
package com.pelvobex.cardslib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class ScCustomerInfo {
    @Expose @SerializedName("customer_info") CustomerInfo customerInfo;

    public CustomerInfo getCustomerInfo() {
        return customerInfo;
    }
}
