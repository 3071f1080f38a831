/*
 * Holds a subproduct's id, name, price, dtCreated, portrait, thumbnail URL and preview URL, all as
 * strings behind getters; price is a String, so no numeric parsing happens here.
 */
package com.pelvobex.lib.screens.orderhistory.models;

import org.parceler.Parcel;

@Parcel
public class Subproduct {
    String dtCreated;
    String id;
    String name;
    String portrait;
    String previewUrl;
    String price;
    String thumbUrl;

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
