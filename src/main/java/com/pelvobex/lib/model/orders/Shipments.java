/*
 * Holds one shipment's carrier, shipping option, tracking code, tracker URL, product id and list
 * of status updates. Gson fills the fields from the @SerializedName keys, and @Parcel lets them
 * travel in Android parcels. The getters return the fields as stored.
 */
package com.pelvobex.lib.model.orders;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.checkout.StatusUpdate;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Shipments {

    @SerializedName("product_id")
    int productId;

    @SerializedName("shipping_shipper")
    String shipper;

    @SerializedName("shipping_option")
    String shippingOption;

    @SerializedName("tracking_code")
    String trackingCode;

    @SerializedName("tracker_url")
    String trackerUrl;


    /**
     * Unlike the other fields this one is private, so the parcel wrapper reaches it by reflection.
     * getStatusUpdates returns this list itself, not a copy.
     */
    @SerializedName("status_updates")
    private List<StatusUpdate> statusUpdates;

    public int getProductId() {
        return productId;
    }

    public String getShippingOption() {
        return shippingOption;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    public List<StatusUpdate> getStatusUpdates() {
        return statusUpdates;
    }

    public String getShipper() {
        return shipper;
    }

    public String getTrackerUrl() {
        return trackerUrl;
    }
}
