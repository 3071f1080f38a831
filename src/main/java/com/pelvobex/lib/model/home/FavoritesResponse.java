/*
 * Response body for favorites that adds an id, the favorite items and the navigation structure to
 * the fields inherited from DefaultResponse, taken from the JSON keys id, items and nav_structure.
 */
package com.pelvobex.lib.model.home;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.giftsmodel.FavoriteItem;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class FavoritesResponse extends DefaultResponse {
    @SerializedName("id")
    String id;
    @SerializedName("items")
    public List<FavoriteItem> favoriteItems;
    @SerializedName("nav_structure")
    public List<CategoriesStructure> categoriesStructure;

    public List<CategoriesStructure> getCategoriesStructure() {
        return categoriesStructure;
    }

    public String getId() {
        return id;
    }

    public List<FavoriteItem> getFavoriteItems() {
        return favoriteItems;
    }
}
