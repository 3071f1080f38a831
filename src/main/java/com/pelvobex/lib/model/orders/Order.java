/*
 * Plain data holder for one order. Gson fills the fields from JSON through the @SerializedName
 * keys, and @Parcel lets Order$$Parcelable read and write the package-private fields directly.
 */
package com.pelvobex.lib.model.orders;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Order {

    @SerializedName("id")
    int id;

    @SerializedName("id_display")
    String id_display;

    @SerializedName("ordered_timestamp")
    long ordered_timestamp;

    @SerializedName("header_text")
    String header_text;

    @SerializedName("header_subtext")
    String header_subtext;

    @SerializedName("status")
    String status;

    /**
     * The JSON key status_display differs from the field name, so only this annotation links them.
     */
    @SerializedName("status_display")
    String statusDisplay;

    @SerializedName("status_updates")
    List<StatusUpdates> statusUpdates;


    public int getId() {
        return id;
    }

    public String getId_display() {
        return id_display;
    }

    public long getOrdered_timestamp() {
        return ordered_timestamp;
    }

    public String getHeader_text() {
        return header_text;
    }

    public String getHeader_subtext() {
        return header_subtext;
    }

    public String getStatus() {
        return status;
    }

    public List<StatusUpdates> getStatusUpdates() {
        return statusUpdates;
    }

    /**
     * status is the only field with a setter; the others change only through Gson, the parcel
     * reader or code in this package.
     */
    public void setStatus(String status) {
        this.status = status;
    }


    public String getStatusDisplay() {
        return statusDisplay;
    }
}
