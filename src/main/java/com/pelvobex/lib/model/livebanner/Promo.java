/*
 * Holds a Gson-mapped model with an int id and lists named normal, ipad, s8 and screens, also
 * marked for Parceler so Promo$$Parcelable can pass it through Android parcels. The lists start
 * null and stay null when the JSON key is absent. Only normal, ipad and s8 have with-methods,
 * which set the field and return this for chaining.
 */
package com.pelvobex.lib.model.livebanner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@org.parceler.Parcel
public class Promo {

    /**
     * A primitive int, so a missing id reads as 0, and the parcel wrapper writes it without a null
     * marker.
     */
    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("normal")
    @Expose
    private List<Normal> normal = null;
    @SerializedName("ipad")
    @Expose
    private List<Ipad> ipad = null;
    @SerializedName("s8")
    @Expose
    private List<S8> s8 = null;

    @SerializedName("screens")
    @Expose
    private List<String> screens = null;

    public List<Normal> getNormal() {
        return normal;
    }

    public void setNormal(List<Normal> normal) {
        this.normal = normal;
    }

    public Promo withNormal(List<Normal> normal) {
        this.normal = normal;
        return this;
    }

    public List<Ipad> getIpad() {
        return ipad;
    }

    public void setIpad(List<Ipad> ipad) {
        this.ipad = ipad;
    }

    public Promo withIpad(List<Ipad> ipad) {
        this.ipad = ipad;
        return this;
    }

    public List<S8> getS8() {
        return s8;
    }

    public void setS8(List<S8> s8) {
        this.s8 = s8;
    }

    public Promo withS8(List<S8> s8) {
        this.s8 = s8;
        return this;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    public List<String> getScreens() {
        return screens;
    }

    public void setScreens(List<String> screens) {
        this.screens = screens;
    }

}
