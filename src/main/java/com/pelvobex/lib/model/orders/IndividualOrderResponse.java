/*
 * Models the server's reply for a single order on top of the shared DefaultResponse fields. Gson
 * fills it from JSON keys such as "items", "promos" and "updates". The class has getters only, so
 * its fields are set by Gson or by the reflective parcel reader.
 */
package com.pelvobex.lib.model.orders;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.Promo;
import com.pelvobex.lib.model.cart.Summary;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class IndividualOrderResponse extends DefaultResponse {

    /**
     * The JSON key "items" maps to itemList, "promos" to promo, and "updates" to updateOptions.
     */
    @SerializedName("items")
    private List<OrderItem> itemList;
    @SerializedName("shipping")
    private Shipping shipping;
    @SerializedName("payment")
    private Payment payment;
    @SerializedName("order")
    private Order order;
    @SerializedName("promos")
    private List<Promo> promo;
    @SerializedName("summary")
    private Summary summary;
    @SerializedName("updates")
    private UpdatesMenu updateOptions;
    @SerializedName("suggested_products")
    private SuggestedProducts suggestedProducts;

    @SerializedName("shipments")
    private List<Shipments> shipments;

    /**
     * Any of these getters returns null when the matching JSON key was absent.
     */
    public Shipping getShipping() {
        return shipping;
    }

    public List<OrderItem> getItemList() {
        return itemList;
    }

    public List<Promo> getPromo() {
        return promo;
    }

    public Summary getSummary() {
        return summary;
    }

    public Payment getPayment() {
        return payment;
    }

    public Order getOrder() {
        return order;
    }

    public UpdatesMenu getUpdateOptions() {
        return updateOptions;
    }

    public SuggestedProducts getSuggestedProducts() {
        return suggestedProducts;
    }

    public List<Shipments> getShipments() {
        return shipments;
    }
}
