/*
 * Holds one subproduct entirely as strings, including price and creation time, which are kept as
 * text rather than parsed. The Parcel wrapper sets the fields, and other code reads them through
 * getters.
 */
package com.pelvobex.cardslib.screens.orderhistory.models;

import org.parceler.Parcel;

@Parcel
public class Subproduct {
    String id;
    String name;
    String portrait;
    String thumbUrl;
    String previewUrl;
    String dtCreated;
    String price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getDtCreated() {
        return dtCreated;
    }

    public String getPrice() {
        return price;
    }
}
