/*
 * Model for a live banner that pairs a Promo with a Free section, mapped from the JSON keys promo
 * and free by Gson and made parcelable through Parceler.
 */
package com.pelvobex.lib.model.livebanner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Banner {

    @SerializedName("promo")
    @Expose
    private Promo promo;
    @SerializedName("free")
    @Expose
    private Free free;

    /**
     * 
     * @return
     *     The promo
     */
    public Promo getPromo() {
        return promo;
    }

    /**
     * 
     * @param promo
     *     The promo
     */
    public void setPromo(Promo promo) {
        this.promo = promo;
    }

    /**
     * Sets promo and returns this same banner so calls can be chained, as in new
     * Banner().withPromo(p).withFree(f).
     */
    public Banner withPromo(Promo promo) {
        this.promo = promo;
        return this;
    }

    /**
     * 
     * @return
     *     The free
     */
    public Free getFree() {
        return free;
    }

    /**
     * 
     * @param free
     *     The free
     */
    public void setFree(Free free) {
        this.free = free;
    }

    public Banner withFree(Free free) {
        this.free = free;
        return this;
    }

}
