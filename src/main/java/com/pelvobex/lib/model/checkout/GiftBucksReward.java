/*
 * Holds a reward parsed by Gson from the JSON keys amount, for_this_order and expiration, with
 * read-only getters; the package-private fields let the Parcelable wrapper set them directly.
 */
package com.pelvobex.lib.model.checkout;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class GiftBucksReward {
    @SerializedName("amount")
    int amount;

    @SerializedName("for_this_order")
    boolean forThisOrder;

    @SerializedName("expiration")
    long expiration;

    public int getAmount() {
        return amount;
    }

    public boolean isForThisOrder() {
        return forThisOrder;
    }

    public long getExpiration() {
        return expiration;
    }
}
