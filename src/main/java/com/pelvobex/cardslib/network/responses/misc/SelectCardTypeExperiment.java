/*
 * Holds one experiment's result string and active flag, mapped by Gson from ab_result and
 * is_active, and copied through Parcels by SelectCardTypeExperiment$$Parcelable, which writes and
 * reads them in that order.
 */
package com.pelvobex.cardslib.network.responses.misc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class SelectCardTypeExperiment {

    @Expose
    @SerializedName("ab_result")
    String abResult;

    @Expose
    @SerializedName("is_active")
    boolean isActive;

    public String getAbResult() {
        return abResult;
    }

    public void setAbResult(String abResult) {
        this.abResult = abResult;
    }

    public boolean isIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
}
