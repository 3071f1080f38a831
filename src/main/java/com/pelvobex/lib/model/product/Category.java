/*
 * Holds one product category as parsed by Gson and carried between Android components by
 * Category$$Parcelable, which reads and writes its package-private fields directly.
 */
package com.pelvobex.lib.model.product;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Category {
    public static final String FEATURED_CATEFORY_KEY = "featured";

    /**
     * SerializedName maps the JSON keys category_id, category_title and thumbnail_url onto these
     * fields, and the remaining fields use their own names.
     */
    @SerializedName("category_id")
    String id;
    @SerializedName("category_title")
    String title;
    @SerializedName("thumbnail_url")
    String thumbnailUrl;
    String subtitle;
    String titleBarUrl;
    String deepLinkKey;
    String defaultMessage;
    /**
     * products holds strings, not Product objects; Category$$Parcelable writes it as a
     * length-prefixed list with -1 for null.
     */
    List<String> products;
    int enableGiftcards;
    List<FeatureAsset> features;

    @Override
    public String toString() {
        return "Category{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", titleBarUrl='" + titleBarUrl + '\'' +
                ", deepLinkKey='" + deepLinkKey + '\'' +
                ", defaultMessage='" + defaultMessage + '\'' +
                ", products=" + products +
                ", enableGiftcards=" + enableGiftcards +
                '}';
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getThumbUrl() {
        return thumbnailUrl;
    }

    public String getTitle_bar_url() {
        return titleBarUrl;
    }

    /**
     * Never returns null: a null key and an empty key both become the empty string, so callers can
     * compare the result without a null check.
     */
    public String getDeepLinkKey() {
        if (TextUtils.isEmpty(deepLinkKey)) {
            return "";
        }
        return deepLinkKey;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }

    public List<FeatureAsset> getFeatures() {
        return features;
    }

    public List<String> getProducts() {
        return products;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setProducts(List<String> products) {
        this.products = products;
    }

    /**
     * Only exactly 1 counts as enabled; 0, 2 or a negative value all give false.
     */
    public boolean isEnableGiftcards() {
        return enableGiftcards == 1;
    }
}
