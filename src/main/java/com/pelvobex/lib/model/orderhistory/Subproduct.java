/*
 * Holds one subproduct's id, name, portrait, image links, creation text and price, all read
 * through getters. dtCreated and price are kept as strings, and the parcel wrapper fills the
 * package-private fields directly.
 */
package com.pelvobex.lib.model.orderhistory;

import org.parceler.Parcel;

@Parcel
public class Subproduct {
    int id;
    String name;
    String portrait;
    String thumbUrl;
    String previewUrl;
    String dtCreated;
    String price;

    public int getId() {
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
