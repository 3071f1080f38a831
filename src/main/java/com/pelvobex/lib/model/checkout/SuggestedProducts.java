/*
 * Holds a block of suggested products together with header text and a show flag. Gson fills it
 * from the keys show, header_text and products, and SuggestedProducts$$Parcelable carries it
 * across Parcels.
 */
package com.pelvobex.lib.model.checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class SuggestedProducts {

    @SerializedName("show")
    @Expose
    private boolean show;

    @SerializedName("header_text")
    @Expose
    private String headerText;

    @SerializedName("products")
    @Expose
    private List<ProductSuggested> productsSuggested = null;
    public boolean getShow() {
        return show;
    }
    public void setShow(boolean show) {
        this.show = show;
    }
    public String getHeaderText() {
        return headerText;
    }
    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }
    public List<ProductSuggested> getProductsSuggested() {
        return productsSuggested;
    }
    public void setProductsSuggested(List<ProductSuggested> productsSuggested) {
        this.productsSuggested = productsSuggested;
    }

}
