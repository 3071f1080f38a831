/*
 * Holds one order-history print: its images, status text and colour, delivery address, send date,
 * shipment events and user menu entries. Its fields are package-private, so the Parcel wrapper in
 * the same package reads and sets them directly. Other code gets getters and three setters.
 */
package com.pelvobex.cardslib.screens.orderhistory.models;

import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.util.text.DateUtil;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Print {

    /**
     * Known values for status; nothing in this class compares status against them.
     */
    public static final String STATUS_DELIVERED = "delivered";
    public static final String STATUS_IN_PROGRESS = "inprogress";
    public static final String STATUS_ERROR = "error";

    String thumbUrl;
    String statusText;
    Contact address;
    String previewUrl;
    String status;
    List<ShipmentEvent> shipmentEvents;
    List<UserMenu> userMenu;
    Date sent;
    String previewBackUrl;
    String printId;
    String statusTextColor;
    String statusDescription;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getStatusText() {
        return statusText;
    }

    public Contact getAddress() {
        return address;
    }

    /**
     * Returns the same address field as getAddress.
     */
    public Contact getContact() {
        return address;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getStatus() {
        return status;
    }

    public List<ShipmentEvent> getShipmentEvents() {
        return shipmentEvents;
    }

    public List<UserMenu> getUserMenu() {
        return userMenu;
    }

    public Date getSent() {
        return sent;
    }

    public String getPreviewBackUrl() {
        return previewBackUrl;
    }

    public String getPrintId() {
        return printId;
    }

    public String getStatusTextColor() {
        return statusTextColor;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    /**
     * Builds the text from a date rather than storing the argument. A date before the epoch, for
     * example new Date(-1), gives "Estimated Arrival: 2-7 days"; any other date appends
     * DateUtil.formatShortDay of that date. deliveryDate must not be null, because getTime is
     * called on it.
     */
    public void setStatusDescription(Date deliveryDate) {
        this.statusDescription = "Estimated Arrival: ";
        if (deliveryDate.getTime() < 0) {
            statusDescription += "2-7 days";
        } else {
            statusDescription += DateUtil.formatShortDay(deliveryDate);
        }
    }

    public void setAddress(Contact address) {
        this.address = address;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }
}
