/*
 * Response body parsed by Gson that adds navigation structure, gifting, trending suggestions,
 * featured deals, two banners and a list of free gift banner maps to the fields of
 * DefaultResponse. Parceler serializes it through WelcomeResponse$$Parcelable, which accesses the
 * public and package-private fields directly and the private defaultFreeGiftBanners reflectively.
 */
package com.pelvobex.lib.model.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.livebanner.Banner;
import com.pelvobex.lib.model.livebanner.Free;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;
import java.util.Map;

import org.parceler.Parcel;

@Parcel
public class WelcomeResponse extends DefaultResponse {

    @SerializedName("nav_structure")
    @Expose
    public List<CategoriesStructure> categoriesStructure;

    @SerializedName("gifting")
    @Expose
    public Gifting gifting;

    @SerializedName("trending_suggestions")
    @Expose
    public List<String> trendingSuggestions;

    @SerializedName("featured_deals")
    @Expose
    public FeaturedDeals featuredDeals;

    /**
     * Package-private with no setter, so only code in this package can assign it directly.
     */
    @SerializedName("banner")
    @Expose
    Banner banner;

    @SerializedName("home_banner")
    @Expose
    Banner homeBanner;

    /**
     * Each list element maps a string key to a MyFree; the list stays null when the JSON lacks the
     * key.
     */
    @SerializedName("default_free_gift_banners")
    @Expose
    private List<Map<String, MyFree>> defaultFreeGiftBanners = null;

    public List<CategoriesStructure> getCategoriesStructure() {
        return categoriesStructure;
    }

    public Gifting getGifting() {
        return gifting;
    }

    public FeaturedDeals getFeaturedDeals() {
        return featuredDeals;
    }

    public Banner getBanner() {
        return banner;
    }

    public Banner getHomeBanner() {
        return homeBanner;
    }

    public List<String> getTrendingSuggestions() {
        return trendingSuggestions;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Map<String, MyFree>> getDefaultFreeGiftBanners() {
        return defaultFreeGiftBanners;
    }

    public void setDefaultFreeGiftBanners(List<Map<String, MyFree>> defaultFreeGiftBanners) {
        this.defaultFreeGiftBanners = defaultFreeGiftBanners;
    }    @Parcel

    public static class MyFree {

        /**
         * MyFree holds a single Free under the JSON key "free"; because the field is private,
         * parceling reaches it reflectively.
         */
        @SerializedName("free")
        @Expose
        private Free free;

        public Free getFree() {
            return free;
        }

        public void setFree(Free free) {
            this.free = free;
        }

    }
}
