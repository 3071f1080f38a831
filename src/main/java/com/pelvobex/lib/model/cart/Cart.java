package com.pelvobex.lib.model.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * The user's cart as the user reply carries it: how many items it holds.
 */
@Parcel
public class Cart {

    @Expose
    @SerializedName("items_count")
    private int itemsCount;

    public int getItemsCount() {
        return itemsCount;
    }
}
