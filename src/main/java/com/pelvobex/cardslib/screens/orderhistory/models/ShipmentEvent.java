/*
 * Holds the date and name of one shipment event, exposed through getters only.
 */
package com.pelvobex.cardslib.screens.orderhistory.models;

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
