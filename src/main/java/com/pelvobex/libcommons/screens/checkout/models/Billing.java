/*
 * Holds saved payment details read from JSON, with keys such as cc_type and have_billinginfo
 * mapped by Gson. All fields can be read, but only haveBillinginfo can be changed afterwards,
 * through setHasBillinginfo. Billing$$Parcelable parcels it.
 */
package com.pelvobex.libcommons.screens.checkout.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Billing {

    @Expose
    @SerializedName("id")
    String id;
    @Expose
    @SerializedName("gateway")
    String gateway;
    @Expose
    @SerializedName("lastfour")
    String lastfour;
    @Expose
    @SerializedName("cc_type")
    String ccType;
    /**
     * Stays false when the key is missing from the JSON.
     */
    @Expose
    @SerializedName("have_billinginfo")
    boolean haveBillinginfo;

    public String getId() {
        return id;
    }

    public String getGateway() {
        return gateway;
    }

    public String getLastfour() {
        return lastfour;
    }

    public String getCcType() {
        return ccType;
    }

    public boolean hasBillinginfo() {
        return haveBillinginfo;
    }

    public void setHasBillinginfo(boolean hasBillingInfo) {
        this.haveBillinginfo = hasBillingInfo;
    }
}
