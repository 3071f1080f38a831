/*
 * Response to adding an item to the cart. It adds the item_id and store_id JSON values to the
 * common DefaultResponse fields, and its @Parcel annotation pairs it with the
 * AddCartResponse$$Parcelable wrapper.
 */
package com.pelvobex.cardslib.screens.gifts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.Parcel;

@Parcel
public class AddCartResponse extends DefaultResponse {

    @SerializedName("item_id")
    @Expose
    String itemId;

    @SerializedName("store_id")
    @Expose
    String storeId;

    public String getItemId() {
        return itemId;
    }

    public String getStoreId() {
        return storeId;
    }
}
