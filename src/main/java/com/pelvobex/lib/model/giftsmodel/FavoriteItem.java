/*
 * Holds one favorite product entry: item and product ids, name, thumbnail URL, product type, int
 * prices (msrp, price and per-unit price), deal-end and options text, an "and up" price flag and a
 * favorite flag. Gson fills the annotated fields from snake_case keys. FavoriteItem$$Parcelable
 * copies all twelve fields, favorite included, across Parcels.
 */
package com.pelvobex.lib.model.giftsmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Model class representing a favorite
 */

@Parcel
public class FavoriteItem {

    @Expose
    @SerializedName("item_id")
    private String itemId;

    @Expose
    @SerializedName("product_id")
    private String productId;

    @Expose
    @SerializedName("product_name")
    private String productName;
    @Expose
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;
    @Expose
    @SerializedName("msrp")
    private int msrp;
    @Expose
    @SerializedName("product_type")
    private int productType;
    @Expose
    @SerializedName("deal_ends")
    private String dealEnds;

    @Expose
    @SerializedName("options_text")
    private String optionsText;

    /**
     * Filled from the JSON key price_per_unit.
     */
    @Expose
    @SerializedName("price_per_unit")
    private int unitPrice;

    @Expose
    @SerializedName("price")
    private int price;

    @SerializedName("price_and_up")
    protected boolean addAndUp;

    /**
     * Starts true for each new instance, including those Gson builds through the implicit no-arg
     * constructor. It carries no Gson annotations, and it changes only through setFavorite or a
     * parcel read.
     */
    private boolean favorite = true;

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    //Begin Getters / Setters

    public String getItemId() {
        return itemId;
    }
    public String getProductId() { return productId; }

    public String getProductName() {
        return productName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getMsrp() {
        return msrp;
    }

    public int getProductType() {
        return productType;
    }
    public int getUnitPrice() { return unitPrice; }
    public int getPrice() { return price; }
    public String getDealEnds() { return dealEnds; }
    public String getOptionsText() { return optionsText; }
    public boolean isAddAndUp() { return addAndUp; }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setItemId(String item_id) { this.itemId = item_id;  }


    public void setProductName(String product_name) {
        this.productName = product_name;
    }


    public void setThumbnailUrl(String thumbnail_url) {
        this.thumbnailUrl = thumbnail_url;
    }


    public void setMsrp(int msrp) {
        this.msrp = msrp;
    }


    public void setProductType(int product_type) {
        this.productType = product_type;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }


    public void setPrice(int price) {
        this.price = price;
    }

    public void setAddAndUp(boolean addAndUp) {
        this.addAndUp = addAndUp;
    }

    public void setDealEnds(String dealEndsText) {
        this.dealEnds = dealEndsText;
    }

    public void setOptionsText(String optionsText) {
        this.optionsText = optionsText;
    }

}
