/*
 * Holds one printed order's status, preview links, delivery address, user menu entries and
 * shipment events. The fields are package-private so the parcel wrapper in this package reads and
 * writes them directly, and the getters return the field references as they are.
 * setStatusDescription is the only method that builds a value rather than storing one.
 */
package com.pelvobex.lib.model.orderhistory;

import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.util.lang.DateUtil;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Print {
    /**
     * The three status strings this model defines; nothing in this class compares status against
     * them.
     */
    public static final String STATUS_IN_PROGRESS = "inprogress";
    public static final String STATUS_DELIVERED = "delivered";
    public static final String STATUS_ERROR = "error";

    String thumbUrl;
    String statusText;
    Contact address;
    List<UserMenu> userMenu;

    String previewUrl;
    String previewBackUrl;

    String statusTextColor;
    String statusDescription;
    int printId;

    Date sent;

    List<ShipmentEvent> shipmentEvents;
    String status;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getStatusText() {
        return statusText;
    }

    /**
     * Returns the same field as getAddress.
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

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public int getPrintId() {
        return printId;
    }

    public List<UserMenu> getUserMenu() {
        return userMenu;
    }

    public Contact getAddress() {
        return address;
    }

    public Date getSent() {
        return sent;
    }

    public String getPreviewBackUrl() {
        return previewBackUrl;
    }

    public String getStatusTextColor() {
        return statusTextColor;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    /**
     * Replaces any stored description with a prefix plus either a formatted date or a fixed range.
     * A null delivery throws NullPointerException at getTime. Example: new Date(-1) gives
     * "Estimated Arrival: 2-7 days".
     */
    public void setStatusDescription(Date delivery) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Estimated Arrival: ");
        // a date before the epoch gets a generic range instead of a formatted date
        if (delivery.getTime() < 0) {
            stringBuilder.append("2-7 days");
        } else {
            stringBuilder.append(DateUtil.formatDateForDeliveryDisplay(delivery));
        }

        statusDescription = stringBuilder.toString();
    }

    public void setAddress(Contact address) {
        this.address = address;
    }
}
