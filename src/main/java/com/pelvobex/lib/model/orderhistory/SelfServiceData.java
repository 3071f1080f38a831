/*
 * Carries the delivery dates, texts, image and content links, and date details of an order's
 * self-service view, read through getters. The fields stay package-private so the parcel wrapper
 * fills them directly.
 */
package com.pelvobex.lib.model.orderhistory;

import com.pelvobex.lib.model.checkout.DeliveryDate;
import com.pelvobex.lib.model.checkout.DeliveryDateDetails;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class SelfServiceData {

    List<DeliveryDate> deliveryDates;
    String title;
    String description;
    /**
     * A plain int that stays 0 when unset; no bounds are checked here.
     */
    int defaultDeliveryDateIndex;
    String imageUrl;
    String contentUrl;
    DeliveryDateDetails deliveryDateDetails;

    public int getDefaultDeliveryDateIndex() {
        return defaultDeliveryDateIndex;
    }

    public DeliveryDateDetails getDeliveryDateDetails() {
        return deliveryDateDetails;
    }

    public List<DeliveryDate> getDeliveryDates() {
        return deliveryDates;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

}
