/*
 * Models a checkout response parsed from JSON by Gson. It holds a list of cart items and summary,
 * shipping, billing, banner, gift message, FpgBucks and dialog objects, plus a saved-for-later
 * count and two strings, on top of the fields inherited from DefaultResponse. @SerializedName maps
 * each field to its JSON key, and the paired Parcelable wrapper copies the same private fields by
 * name, so renaming a field affects both paths. isPayingInCredits is the only derived value.
 */
package com.pelvobex.lib.model.checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.cart.Item;
import com.pelvobex.lib.model.cart.Shipping;
import com.pelvobex.lib.model.cart.Summary;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.screens.checkout.models.Billing;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class CheckoutInfoResponse extends DefaultResponse {

    @Expose
    @SerializedName("items")
    private List<Item> items = null;

    @Expose
    @SerializedName("summary")
    private Summary summary;

    @Expose
    @SerializedName("shipping")
    private Shipping shipping;

    @Expose
    @SerializedName("top_banner")
    private TopBanner topBanner;

    @Expose
    @SerializedName("gift_message")
    private GiftMessage giftMessage;

    @SerializedName("count_items_saved_for_later")
    private int itemsSavedForLater;

    @Expose
    @SerializedName("transaction_hash")
    private String transactionHash;

    @Expose
    @SerializedName("billing")
    private Billing billing;

    @Expose
    @SerializedName("preferred_gateway")
    private String preferredGateway;

    @SerializedName("fpg_bucks")
    private FpgBucks fpgBucks;

    /**
     * Read from the JSON key no_inventory_message and only exposed through a getter.
     */
    @SerializedName("no_inventory_message")
    private MessageDialog noInventoryDialog;

    public String getTransactionHash() {
        return transactionHash;
    }

    public void setTransactionHash(String transactionHash) {
        this.transactionHash = transactionHash;
    }

    /**
     * @return The items
     */
    public List<Item> getItems() {
        // Returns the stored list itself, so changes made through it alter this response.
        return items;
    }

    /**
     * @param items The items
     */
    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * @return The summary
     */
    public Summary getSummary() {
        return summary;
    }

    /**
     * @param summary The summary
     */
    public void setSummary(Summary summary) {
        this.summary = summary;
    }

    /**
     * @return The shipping
     */
    public Shipping getShipping() {
        return shipping;
    }

    /**
     * @param shipping The shipping
     */
    public void setShipping(Shipping shipping) {
        this.shipping = shipping;
    }

    /**
     * @return The topBanner
     */
    public TopBanner getTopBanner() {
        return topBanner;
    }

    /**
     * @param topBanner The top_banner
     */
    public void setTopBanner(TopBanner topBanner) {
        this.topBanner = topBanner;
    }

    /**
     * @return The giftMessage
     */
    public GiftMessage getGiftMessage() {
        return giftMessage;
    }

    /**
     * @param giftMessage The gift_message
     */
    public void setGiftMessage(GiftMessage giftMessage) {
        this.giftMessage = giftMessage;
    }

    public int getItemsSavedForLater() {
        return itemsSavedForLater;
    }

    public Billing getBilling() {
        return billing;
    }

    public void setBilling(Billing billing) {
        this.billing = billing;
    }

    public String getPreferredGateway() {
        return preferredGateway;
    }

    public void setPreferredGateway(String preferredGateway) {
        this.preferredGateway = preferredGateway;
    }

    /**
     * True only when a summary exists and its total equals 0, and a null summary gives false; a
     * total of 0 gives true, while a total of 25 gives false.
     */
    public boolean isPayingInCredits() {
        return summary != null && summary.getTotal() == 0;
    }

    public FpgBucks getFpgBucks() {
        return fpgBucks;
    }

    public void setFpgBucks(FpgBucks fpgBucks) {
        this.fpgBucks = fpgBucks;
    }

    public MessageDialog getNoInventoryDialog() {
        return noInventoryDialog;
    }
}
