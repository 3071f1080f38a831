/*
 * Describes one delivery choice: a date, weekday text, price, title, icon, shipping option id and
 * a default flag. It is filled from JSON or by DeliveryDate$$Parcelable, and transform maps it
 * onto a cart Option.
 */
package com.pelvobex.cardslib.screens.checkout.models;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.cardslib.util.text.DateUtil;
import com.pelvobex.lib.model.cart.Option;

import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class DeliveryDate {

    Date date;
    String dayOfWeek;
    double price;
    String title;
    String icon;
    int shippingOptionId;

    /**
     * Gson maps the JSON key "default" to this field, because default is a reserved word in Java
     * and cannot be used as a field name.
     */
    @SerializedName("default")
    boolean defaultVal;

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

    public String getTitle() {
        return title;
    }

    /**
     * Returns null for null input. The int id becomes a string (12 becomes "12"), and the double
     * price is cast to int, so 4.99 becomes 4. The date is formatted by DateUtil.formatLocal, and
     * icon, dayOfWeek and the default flag are not carried over.
     */
    public static Option transform(DeliveryDate deliveryDate) {
        if (deliveryDate == null) {
            return null;
        }
        Option option = new Option();
        option.setId(String.valueOf(deliveryDate.shippingOptionId));
        option.setPrice((int) deliveryDate.getPrice());
        option.setTitle(deliveryDate.getTitle());
        option.setEstimatedArrival(DateUtil.formatLocal(deliveryDate.getDate()));
        return option;
    }

}
