/*
 * Holds text, image and content URLs, delivery date details, a list of delivery dates and a
 * default delivery date index, exposed only through getters.
 */
package com.pelvobex.lib.screens.orderhistory.models;

import com.pelvobex.lib.screens.checkout.models.DeliveryDate;
import com.pelvobex.lib.screens.checkout.models.DeliveryDateDetails;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class SelfServiceData {
    /**
     * Fields have package access so SelfServiceData$$Parcelable in this package can read and
     * assign them directly; making them private would break it.
     */
    String description;
    String contentUrl;
    String imageUrl;
    String title;
    DeliveryDateDetails deliveryDateDetails;
    int defaultDeliveryDateIndex;
    List<DeliveryDate> deliveryDates;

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
