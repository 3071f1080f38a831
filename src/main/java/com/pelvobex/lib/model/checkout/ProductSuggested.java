/*
 * Extends Product with an options text and a favorite flag, both mapped from JSON by Gson and kept
 * protected so the Parcelable wrapper in this package can read and write them directly.
 */
package com.pelvobex.lib.model.checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.home.Product;

import org.parceler.Parcel;

@Parcel
public class ProductSuggested extends Product {
    @SerializedName("options_text")
    @Expose
    protected String optionsText;

    @SerializedName("is_favorite")
    @Expose
    protected boolean isFavorite;

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getOptionsText() {
        return optionsText;
    }

    public void setOptionsText(String optionsText) {
        this.optionsText = optionsText;
    }
}
