/*
 * Carries the isMydealsDrawerEnable flag, which Gson reads from JSON and which moves between
 * Android components through CustomerInfo$$Parcelable.
 */
package com.pelvobex.cardslib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class CustomerInfo {
    private static final long serialVersionUID = -5212484639636693183L;

    /**
     * Gson fills this from the JSON key is_mydeals_drawer_enable; a missing key leaves it false.
     */
    @SerializedName("is_mydeals_drawer_enable")
    @Expose
    boolean isMydealsDrawerEnable;

    public boolean isIsMydealsDrawerEnable() {
        return isMydealsDrawerEnable;
    }

    public void setIsMydealsDrawerEnable(boolean isMydealsDrawerEnable) {
       this.isMydealsDrawerEnable = isMydealsDrawerEnable;
    }
}
