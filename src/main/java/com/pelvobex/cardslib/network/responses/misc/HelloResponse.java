/*
 * Carries card template URLs, credit and price values, two flags, a version string and an Ab on
 * top of the DefaultResponse fields; HelloResponse$$Parcelable sets these package-private fields
 * directly, and only three have getters.
 */
package com.pelvobex.cardslib.network.responses.misc;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.Parcel;

@Parcel
public class HelloResponse extends DefaultResponse {

    String cardTemplateUrl;
    Ab ab;
    int creditsPerUnit;
    String cardBackTemplateUrl;
    boolean isAuthenticated;
    boolean cardTemplateHideProfileImage;

    /**
     * Gson fills this from the JSON key gift_card_pop_up rather than from the field name.
     */
    @SerializedName("gift_card_pop_up")
    String giftCardPopUpGifUrl;

    String currentVersion;
    int creditsPerUnitInternational;
    String uid;
    String videoUrl;
    double price;
    String action;
    double priceInternational;

    public String getUid() {
        return uid;
    }

    public Ab getAb() {
        return ab;
    }

    public String getGiftCardPopUpGifUrl() {
        return giftCardPopUpGifUrl;
    }
}
