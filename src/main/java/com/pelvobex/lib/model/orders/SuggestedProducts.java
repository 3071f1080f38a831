/*
 * Holds whether suggested products are shown and their header text. Gson reads these from the show
 * and header_text keys, and @Parcel lets them travel in parcels.
 */
package com.pelvobex.lib.model.orders;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class SuggestedProducts {

    @SerializedName("show")
    boolean show;

    @SerializedName("header_text")
    String header_text;

    public boolean isShow() {
        return show;
    }

    public String getHeader_text() {
        return header_text;
    }
}
