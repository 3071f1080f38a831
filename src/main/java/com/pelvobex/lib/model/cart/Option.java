/*
 * Holds one shipping option as Gson reads it from the JSON keys id, title, price and
 * estimated_arrival, with a plain getter and setter for each; the setters check nothing.
 */
package com.pelvobex.lib.model.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * A shipping option of the cart: its name, price in cents and when it arrives.
 */
@Parcel
public class Option {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * An int, so a reply without a price leaves 0; estimatedArrival below stays the raw string
     * from the reply.
     */
    @Expose
    @SerializedName("price")
    private int price;

    @Expose
    @SerializedName("estimated_arrival")
    private String estimatedArrival;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getEstimatedArrival() {
        return estimatedArrival;
    }

    public void setEstimatedArrival(String estimatedArrival) {
        this.estimatedArrival = estimatedArrival;
    }
}
