/*
 * Model for a banner background holding a single color string, filled from JSON by Gson and passed
 * through Parcels by Parceler.
 */
package com.pelvobex.lib.model.livebanner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Background {

    @SerializedName("color")
    @Expose
    private String color;

    /**
     * Gets the color
     * 
     * @return The color
     */
    public String getColor() {
        return color;
    }

}
