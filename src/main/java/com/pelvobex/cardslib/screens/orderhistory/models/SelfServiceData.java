/*
 * Holds a title, a description, image and content URLs, delivery date details, and a list of
 * delivery dates with a default index. Its fields are only read through getters here and are set
 * directly by the Parcel wrapper in this package.
 */
package com.pelvobex.cardslib.screens.orderhistory.models;

import com.pelvobex.cardslib.screens.checkout.models.DeliveryDate;
import com.pelvobex.cardslib.screens.checkout.models.DeliveryDateDetails;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class SelfServiceData {
    int defaultDeliveryDateIndex;
    String contentUrl;
    String imageUrl;
    String description;
    DeliveryDateDetails deliveryDateDetails;
    String title;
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
