/*
 * One gift group: the title, type and product list parsed from JSON, plus two display flags,
 * showViewAll and isGiftCard, that start false and are changed through setters.
 */
package com.pelvobex.giftslib.api.model;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.home.ProductDetailed;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class GiftsItem {

    @SerializedName("title")
    private String title;

    @SerializedName("products")
    private List<ProductDetailed> products;

    @SerializedName("type")
    private String type;

    boolean showViewAll = false;
    boolean isGiftCard = false;

    public String getTitle() {
        return title;
    }

    public List<ProductDetailed> getProducts() {
        return products;
    }

    public void setProducts(List<ProductDetailed> mProductDetaileds) {
        this.products = mProductDetaileds;
    }

    public void setShowViewAll(boolean showViewAll) {
        this.showViewAll = showViewAll;
    }

    public boolean isShowViewAll() {
        return showViewAll;
    }

    public boolean isGiftCard() {
        return isGiftCard;
    }

    public void setGiftCard(boolean giftCard) {
        isGiftCard = giftCard;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The new item gets the same title, type and product list reference, so changing the list's
     * contents affects both items. Its two flags keep their false defaults.
     */
    public GiftsItem copy(){
        GiftsItem newItem = new GiftsItem();
        newItem.title = this.title;
        newItem.type = this.type;
        newItem.products = this.products;
        return newItem;
    }
}
