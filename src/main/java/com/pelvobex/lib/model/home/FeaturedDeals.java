/*
 * Describes a featured deals block: header text, header subtext and a list of ProductDetailed
 * entries, taken from the JSON keys in SerializedName. Only the header strings have setters;
 * products is filled by JSON parsing or by FeaturedDeals$$Parcelable.read.
 */
package com.pelvobex.lib.model.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class FeaturedDeals {
    @SerializedName("header_text")
    String headerText;
    @SerializedName("header_subtext")
    String headerSubtext;
    @SerializedName("products")
    List<ProductDetailed> products;

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getHeaderSubtext() {
        return headerSubtext;
    }

    public void setHeaderSubtext(String headerSubtext) {
        this.headerSubtext = headerSubtext;
    }

    public List<ProductDetailed> getProducts() {
        return products;
    }
}
