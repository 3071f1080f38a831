/*
 * Plain data holder for one line of an order. Gson fills it from JSON through the @SerializedName
 * keys, and @Parcel lets OrderItem$$Parcelable access the package-private fields directly.
 */
package com.pelvobex.lib.model.orders;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.cart.Personalization;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class OrderItem {

    @SerializedName("item_id")
    int item_id;

    @SerializedName("title")
    String title;

    @SerializedName("thumbnail_url")
    String thumbnail_url;

    @SerializedName("product_id")
    int product_id;

    @SerializedName("configuration_id")
    int configuration_id;

    @SerializedName("product_type")
    int product_type;

    /**
     * Holds Personalization objects from the cart package. The list can be null, and the parcel
     * code keeps null distinct from empty.
     */
    @SerializedName("personalizations")
    List<Personalization> personalizations;

    @SerializedName("quantity")
    int quantity;

    /**
     * Gson builds the object through its implicit no-argument constructor, so this stays false
     * when the JSON omits canceled. A parcel read always overwrites it.
     */
    @SerializedName("canceled")
    boolean isCanceled = false;

    public int getItem_id() {
        return item_id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getProduct_id() {
        return product_id;
    }

    public int getProduct_type() {
        return product_type;
    }

    public int getConfiguration_id() {
        return configuration_id;
    }


    public List<Personalization> getPersonalizations() {
        return personalizations;
    }

    /**
     * Returns the field that the JSON key canceled fills.
     */
    public boolean isCanceled() {
        return isCanceled;
    }
}
