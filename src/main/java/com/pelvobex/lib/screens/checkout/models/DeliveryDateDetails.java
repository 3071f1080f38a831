/*
 * Holds the scheduled and asap delivery texts in package-private fields, filled for instance by
 * DeliveryDateDetails$$Parcelable, and exposes them through getters.
 */
package com.pelvobex.lib.screens.checkout.models;

import org.parceler.Parcel;

@Parcel
public class DeliveryDateDetails {
    String scheduled;
    String asap;

    public DeliveryDateDetails() {
    }

    public String getAsap() {
        return asap;
    }

    public String getScheduled() {
        return scheduled;
    }
}
