/*
 * Data holder for the payment details of an order. Gson fills its four strings from JSON, and
 * Payment$$Parcelable reads and writes them directly through @Parcel.
 */
package com.pelvobex.lib.model.orders;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Payment {

    @SerializedName("method")
    String method;

    @SerializedName("card_type")
    String card_type;

    @SerializedName("last_4")
    String last_4;

    @SerializedName("description")
    String description;


    public String getMethod() {
        return method;
    }

    public String getCard_type() {
        return card_type;
    }

    public String getLast_4() {
        return last_4;
    }


    public String getDescription() {
        return description;
    }
}
