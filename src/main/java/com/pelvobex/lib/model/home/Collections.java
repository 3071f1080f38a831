/*
 * A Categories subtype whose Gson "collections" array becomes the list that getCategories returns.
 */
package com.pelvobex.lib.model.home;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.product.Category;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Collections extends Categories {

    @SerializedName("collections")
    List<Category> collections;

    /**
     * Returns the collections list, not the inherited categories field, which the parcel code
     * stores separately.
     */
    @Override
    public List<Category> getCategories() {
        return collections;
    }

    public void setCollections(List<Category> collections) {
        this.collections = collections;
    }
}
