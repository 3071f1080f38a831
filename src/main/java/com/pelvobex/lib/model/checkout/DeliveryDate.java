/*
 * Holds one delivery option: date, weekday label, price, icon, shipping option id and whether it
 * is the default.
 */
package com.pelvobex.lib.model.checkout;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class DeliveryDate {

    Date date;
    String dayOfWeek;
    /**
     * Gson maps the JSON key default to defaultVal, since default is a Java keyword and cannot be
     * a field name.
     */
    @SerializedName("default")
    boolean defaultVal;
    double price;

    String icon;
    int shippingOptionId;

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
