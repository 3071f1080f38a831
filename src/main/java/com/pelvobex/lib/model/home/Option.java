/*
 * Holds one selectable option of a home listing, parsed from JSON by Gson and made parcelable
 * through Parceler's @Parcel. Each field is bound to a JSON key by @SerializedName. Setters exist
 * only for title, thumbnail url, type and canPurchase, so the other values stay as parsed.
 */
package com.pelvobex.lib.model.home;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Option {

    @SerializedName("id")
    String id;

    @SerializedName("title")
    String title;

    @SerializedName("thumbnail_url")
    String thumbnailUrl;

    @SerializedName("display_image_url")
    String displayImageUrl;

    /**
     * Gson leaves the booleans false and the ints 0 when their keys are missing.
     */
    @SerializedName("has_children")
    boolean hasChildren;

    @SerializedName("type")
    String type;

    @SerializedName("can_purchase")
    boolean canPurchase;

    @SerializedName("price")
    int price;
    /**
     * Read from the JSON key base_msrp rather than msrp, so the field name and the key differ.
     */
    @SerializedName("base_msrp")
    int msrp;

    /**
     * Gson creates the object through the no-argument constructor, so this stays false when
     * price_and_up is absent.
     */
    @SerializedName("price_and_up")
    private boolean priceAndUp = false;

    @SerializedName("configuration_options")
    private ConfigurationOptions configurationOptions;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isCanPurchase() {
        return canPurchase;
    }

    public void setCanPurchase(boolean canPurchase) {
        this.canPurchase = canPurchase;
    }


    public int getPrice() {
        return price;
    }

    public int getMsrp() {
        return msrp;
    }

    public String getDisplayImageUrl() {
        return displayImageUrl;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public ConfigurationOptions getConfigurationOptions() {
        return configurationOptions;
    }

    public boolean isPriceAndUp() {
        return priceAndUp;
    }

    /**
     * The string leaves out displayImageUrl and msrp, so they do not show up wherever it is
     * printed.
     */
    @Override
    public String toString() {
        return "Option{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", hasChildren=" + hasChildren +
                ", type='" + type + '\'' +
                ", canPurchase=" + canPurchase +
                ", price=" + price +
                ", priceAndUp=" + priceAndUp +
                ", configurationOptions=" + configurationOptions +
                '}';
    }
}
