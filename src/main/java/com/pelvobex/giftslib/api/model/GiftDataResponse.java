/*
 * A DefaultResponse that also carries the parsed "inkgifts" section; the Parceler annotation lets
 * it travel in a Parcel.
 */
package com.pelvobex.giftslib.api.model;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.Parcel;

@Parcel
public class GiftDataResponse extends DefaultResponse {

    @SerializedName("inkgifts")
    private Inkgifts inkgifts;

    public Inkgifts getInkgifts() {
        return inkgifts;
    }
}
