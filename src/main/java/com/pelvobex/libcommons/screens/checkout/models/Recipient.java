/*
 * Pairs an int id with a deliveryEstimate string. The estimate can be replaced through its setter,
 * while the id can only be read. Recipient$$Parcelable parcels both fields.
 */
package com.pelvobex.libcommons.screens.checkout.models;

import org.parceler.Parcel;

@Parcel
public class Recipient {

    int id;
    String deliveryEstimate;

    public int getId() {
        return id;
    }

    public String getDeliveryEstimate() {
        return deliveryEstimate;
    }

    public void setDeliveryEstimate(String deliveryEstimate) {
        this.deliveryEstimate = deliveryEstimate;
    }
}
