/*
 * Describes one selectable delivery day: its date, weekday label, price, icon string and shipping
 * option id, plus a flag marking the default choice. Gson and DeliveryDate$$Parcelable set the
 * package-private fields directly.
 */
package com.pelvobex.lib.screens.checkout.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class DeliveryDate {
    Date date;
    String dayOfWeek;
    /**
     * Because default is a Java keyword, Gson maps the JSON key default onto this differently
     * named field.
     */
    @SerializedName("default")
    boolean defaultVal;
    String icon;
    double price;
    int shippingOptionId;

    public DeliveryDate() {
    }

    public Date getDate() {
        return date;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public int getShippingOptionId() {
        return shippingOptionId;
    }

    public double getPrice() {
        return price;
    }

    public boolean isDefaultVal() {
        return defaultVal;
    }
}
