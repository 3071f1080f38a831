/*
 * Carries a gift balance, free-shipping eligibility with a countdown in seconds, and issued and
 * expiration strings, mapped from JSON by Gson annotations and parcelled through
 * GiftBucks$$Parcelable.
 */
package com.pelvobex.lib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.util.format.DateUtil;

import org.parceler.Parcel;

@Parcel
public class GiftBucks {

    @Expose
    int balance;
    @Expose
    @SerializedName("eligible_free_shipping_countdown_seconds")
    int eligibleFreeShippingCountdownSeconds;
    @Expose
    @SerializedName("eligible_free_shipping")
    boolean eligibleFreeShipping;
    @Expose
    String issued;
    @Expose
    String expiration;

    public GiftBucks() {

    }

    public int getBalance() {
        return balance;
    }

    public int getEligibleFreeShippingCountdownSeconds() {
        return eligibleFreeShippingCountdownSeconds;
    }

    public boolean isEligibleFreeShipping() {
        return eligibleFreeShipping;
    }

    public String getIssued() {
        return issued;
    }

    public String getExpiration() {
        // expiration must hold a decimal long, or Long.parseLong throws NumberFormatException; the
        // number is formatted by DateUtil.formatWeekSlashDate on each call, while issued is
        // returned as stored.
        if (this.expiration != null) {
            return DateUtil.formatWeekSlashDate(Long.parseLong(this.expiration));
        } else {
            return null;
        }
    }

}
