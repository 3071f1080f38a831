/*
 * Holds two strings, scheduled and asap, exposed through getters and filled by
 * DeliveryDateDetails$$Parcelable.
 */
package com.pelvobex.cardslib.screens.checkout.models;

import org.parceler.Parcel;

@Parcel
public class DeliveryDateDetails {

    String scheduled;
    String asap;

    public String getAsap() {
        return asap;
    }

    public String getScheduled() {
        return scheduled;
    }

}
