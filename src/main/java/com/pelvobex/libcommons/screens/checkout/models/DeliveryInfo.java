/*
 * Holds a title and a text string, both read only through getters and parceled by
 * DeliveryInfo$$Parcelable.
 */
package com.pelvobex.libcommons.screens.checkout.models;

import org.parceler.Parcel;

@Parcel
public class DeliveryInfo {

    String title;
    String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

}
