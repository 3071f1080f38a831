/*
 * Holds one printed item of an order: its address contact, preview images, status texts, sent date
 * and shipment events, filled through the package-private fields by the parcel wrapper. Most
 * methods return or set fields as stored. setStatusDescription instead builds the description text
 * from a delivery date.
 */
package com.pelvobex.lib.screens.orderhistory.models;

import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.util.format.DateUtil;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Print {
    public static final String STATUS_DELIVERED = "delivered";
    public static final String STATUS_ERROR = "error";
    public static final String STATUS_IN_PROGRESS = "inprogress";

    String thumbUrl;
    String status;
    String statusText;
    Contact address;
    String previewUrl;
    String previewBackUrl;
    String printId;
    String statusTextColor;
    String statusDescription;
    Date sent;
    List<UserMenu> userMenu;
    List<ShipmentEvent> shipmentEvents;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getStatusText() {
        return statusText;
    }

    /**
     * Returns the same address field as getAddress; PastOrder.getName reads the contact through
     * this method.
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

    public List<ShipmentEvent> getShipmentEvents() { return shipmentEvents; }

    public void setPreviewUrl(String previewUrl) { this.previewUrl = previewUrl; }

    public String getPrintId() {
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
     * Takes a Date rather than the text that getStatusDescription returns, and needs it to be
     * non-null. Example: new Date(-1) gives "Estimated Arrival: 2-7 days", while a non-negative
     * time appends DateUtil.formatWeekDate of the date.
     */
    public void setStatusDescription(Date deliveryDate) {
        StringBuilder sb = new StringBuilder();
        sb.append("Estimated Arrival: ");

        // A negative time means no concrete delivery date is known
        if (deliveryDate.getTime() < 0) {
            sb.append("2-7 days");
        } else {
            sb.append(DateUtil.formatWeekDate(deliveryDate));
        }

        statusDescription = sb.toString();
    }

    public void setAddress(Contact addr) { this.address = addr; }
}
