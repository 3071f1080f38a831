/*
 * Holds a header text, its subtext and a list of Category objects, filled by Gson from the keys
 * header_text, header_subtext and categories; only the list has a getter.
 */
package com.pelvobex.lib.model.home;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.product.Category;

import java.util.List;

import org.parceler.Parcel;

/**
 * A list of categories under a header.
 */
@Parcel
public class Categories {

    @SerializedName("header_text")
    String headerText;

    @SerializedName("header_subtext")
    String headerSubtext;

    @SerializedName("categories")
    List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
