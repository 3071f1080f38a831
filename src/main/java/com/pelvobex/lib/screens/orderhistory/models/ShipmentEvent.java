/*
 * Holds a shipment event's date and name in package-access fields that its Parcel wrapper fills.
 */
package com.pelvobex.lib.screens.orderhistory.models;

import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class ShipmentEvent {
    Date date;
    String name;

    public String getName() {
        return name;
    }

    public Date getDate() {
        return date;
    }
}
