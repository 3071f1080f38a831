/*
 * Holds an FpgBucks block parsed from JSON by Gson: an int balance, expiration and issued strings,
 * a free-shipping flag with a countdown in seconds, a reward object and two Free banner objects.
 * The reward and both banners lack @Expose and setters, so only Gson (when it is not limited to
 * exposed fields) or the Parcelable wrapper fills them.
 */
package com.pelvobex.lib.model.checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.livebanner.Free;

import org.parceler.Parcel;

@Parcel
public class FpgBucks
{

    /**
     * Missing JSON keys leave this and the other primitive fields at 0 or false.
     */
    @Expose
    @SerializedName("balance")
    private int balance;
    /**
     * expiration and issued are kept as raw strings, and nothing in this class parses them.
     */
    @Expose
    @SerializedName("expiration")
    private String expiration;
    @Expose
    @SerializedName("issued")
    private String issued;
    @Expose
    @SerializedName("eligible_free_shipping")
    private boolean eligibleFreeShipping;
    /**
     * Stored as received from the JSON; nothing in this class counts it down.
     */
    @Expose
    @SerializedName("eligible_free_shipping_countdown_seconds")
    private int eligibleFreeShippingCountdownSeconds;
    /**
     * Filled from the JSON key reward and only exposed through a getter.
     */
    @SerializedName("reward")
    private GiftBucksReward giftBucksReward;
    @SerializedName("banner_earn")
    private Free bannerEarn;

    @SerializedName("banner_redeem")
    private Free bannerRedeem;

    public int getBalance()
    {
        return balance;
    }

    public void setBalance(int balance)
    {
        this.balance = balance;
    }

    public String getExpiration()
    {
        return expiration;
    }

    public void setExpiration(String expiration)
    {
        this.expiration = expiration;
    }

    public String getIssued()
    {
        return issued;
    }

    public void setIssued(String issued)
    {
        this.issued = issued;
    }

    public int getEligibleFreeShippingCountdownSeconds()
    {
        return eligibleFreeShippingCountdownSeconds;
    }

    public void setEligibleFreeShippingCountdownSeconds(int eligibleFreeShippingCountdownSeconds)
    {
        this.eligibleFreeShippingCountdownSeconds = eligibleFreeShippingCountdownSeconds;
    }

    /**
     * Uses a get prefix rather than is, and the Parcelable wrapper calls it by this name.
     */
    public boolean getEligibleFreeShipping()
    {
        return eligibleFreeShipping;
    }

    public void setEligibleFreeShipping(boolean eligibleFreeShipping)
    {
        this.eligibleFreeShipping = eligibleFreeShipping;
    }

    public GiftBucksReward getGiftBucksReward()
    {
        return giftBucksReward;
    }

    public Free getBannerEarn() {
        return bannerEarn;
    }

    public Free getBannerRedeem() {
        return bannerRedeem;
    }
}
