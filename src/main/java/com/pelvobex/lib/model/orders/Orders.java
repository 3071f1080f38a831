/*
 * Data holder for one entry in the order history. Gson fills it from JSON, and @Parcel lets
 * Orders$$Parcelable access the package-private fields directly.
 */
package com.pelvobex.lib.model.orders;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Orders {

    @SerializedName("id")
    int id;

    @SerializedName("id_display")
    String id_display;

    @SerializedName("status_display")
    String status_display;

    @SerializedName("date")
    String date;

    @SerializedName("status")
    String status;

    /**
     * The JSON key ordered_timestamp fills dateTimestamp as a long, while date holds a separate
     * string from the date key.
     */
    @SerializedName("ordered_timestamp")
    long dateTimestamp;

    /**
     * The JSON key data holds the nested IndividualOrderResponse. The setter lets callers replace
     * it after parsing.
     */
    @SerializedName("data")
    IndividualOrderResponse orderInfo;

    public int getId() {
        return id;
    }

    public String getId_display() {
        return id_display;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_display() {
        return status_display;
    }

    public IndividualOrderResponse getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(IndividualOrderResponse orderInfo) {
        this.orderInfo = orderInfo;
    }

    public long getDateTimestamp() {
        return dateTimestamp;
    }

}
