/*
 * The gift section of a response as Gson parses it: background image URLs, a Free banner, the gift
 * groups and the call-to-action button name. It exposes them through read-only getters and is
 * parcelled through Parceler.
 */
package com.pelvobex.giftslib.api.model;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.livebanner.Free;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Inkgifts {

    @SerializedName("welcome_background_urls")
    private WelcomeBackgroundUrls welcomeBackgroundUrls;

    @SerializedName("banner")
    private Free banner;

    @SerializedName("gifts")
    private List<GiftsItem> gifts;

    @SerializedName("cta_button_name")
    private String ctaButtonName;

    public Free getBanner() {
        return banner;
    }


    public WelcomeBackgroundUrls getWelcomeBackgroundUrls() {
        return welcomeBackgroundUrls;
    }

    public List<GiftsItem> getGifts() {
        return gifts;
    }

    public String getCtaButtonName() {
        return ctaButtonName;
    }
}
