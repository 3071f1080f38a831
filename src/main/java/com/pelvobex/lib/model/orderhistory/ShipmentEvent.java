/*
 * Names one shipment step and its date; the parcel wrapper sets both fields.
 */
package com.pelvobex.lib.model.orderhistory;

import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class ShipmentEvent {
    String name;
    Date date;

    public String getName() {
        return name;
    }

    public Date getDate() {
        return date;
    }
}
