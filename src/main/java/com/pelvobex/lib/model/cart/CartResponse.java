/*
 * Cart payload returned with the DefaultResponse status fields. It holds a summary, shipping,
 * bucks, promos, current and saved items, store and item ids and a transaction hash. Gson fills it
 * from snake_case JSON keys. Its Parcel wrapper copies public and package fields directly and
 * reaches the private ones by name.
 */
package com.pelvobex.lib.model.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.checkout.FpgBucks;
import com.pelvobex.lib.model.checkout.Promo;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class CartResponse extends DefaultResponse {

    @SerializedName("summary")
    public Summary summary;
    @Expose
    @SerializedName("item_id")
    String itemId;
    /**
     * This field is private, so the Parcel wrapper reaches it by the name savedItems, and a rename
     * must be matched there.
     */
    @Expose
    @SerializedName("saved_items")
    private List<SavedItem> savedItems = null;
    @SerializedName("shipping")
    public Shipping shipping;
    @SerializedName("fpg_bucks")
    private FpgBucks fpgBucks;
    @Expose
    @SerializedName("store_id")
    String storeId;
    @Expose
    @SerializedName("promos")
    public List<Promo> promos;
    @Expose
    @SerializedName("items")
    public List<Item> items;
    @Expose
    @SerializedName("transaction_hash")
    public String transactionHash;

    public String getItemId() {
        return itemId;
    }

    public String getStoreId() {
        return storeId;
    }

    public List<Item> getItems() {
        return items;
    }

    public String getTransactionHash() {
        return transactionHash;
    }

    public List<SavedItem> getSavedItems() {
        return savedItems;
    }

    public void setSavedItems(List<SavedItem> savedItems) {
        this.savedItems = savedItems;
    }

    public List<Promo> getPromos() {
        return promos;
    }

    public void setPromos(List<Promo> promos) {
        this.promos = promos;
    }

    public Summary getSummary() {
        return summary;
    }

    public Shipping getShipping() {
        return shipping;
    }

    public FpgBucks getFpgBucks() {
        return fpgBucks;
    }
}
