/*
 * Model for the free part of a live banner: a background and three lists keyed normal, ipad and
 * s8, read from JSON by Gson and made parcelable through Parceler.
 */
package com.pelvobex.lib.model.livebanner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Free {

    @SerializedName("background")
    @Expose
    private Background background = null;
    @SerializedName("normal")
    @Expose
    private List<Normal> normal = null;
    @SerializedName("ipad")
    @Expose
    private List<Ipad> ipad = null;
    @SerializedName("s8")
    @Expose
    private List<S8> s8 = null;

    /**
     * Gets the normal
     * 
     * @return The normal
     */
    public List<Normal> getNormal() {
        return normal;
    }

    /**
     * Sets the normal
     *
     */
    public void setNormal(List<Normal> normal) {
        this.normal = normal;
    }

    /**
     * Replaces the normal list with the one given, not a copy of it, and returns this Free so
     * setters can be chained.
     */
    public Free withNormal(List<Normal> normal) {
        this.normal = normal;
        return this;
    }

    /**
     * Gets the ipad
     * 
     * @return The ipad
     */
    public List<Ipad> getIpad() {
        return ipad;
    }

    /**
     * Sets the ipad
     *
     */
    public void setIpad(List<Ipad> ipad) {
        this.ipad = ipad;
    }

    public Free withIpad(List<Ipad> ipad) {
        this.ipad = ipad;
        return this;
    }

    /**
     * Gets the s8
     * 
     * @return The s8
     */
    public List<S8> getS8() {
        return s8;
    }

    /**
     * Sets the s8
     *
     */
    public void setS8(List<S8> s8) {
        this.s8 = s8;
    }

    public Free withS8(List<S8> s8) {
        this.s8 = s8;
        return this;
    }

    public Background getBackground() {
        return background;
    }

}
