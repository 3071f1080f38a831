/*
 * Holds one shipping block of a cart: an address, a list of Option choices, the Selected choice,
 * estimated arrival and ship texts, a description and an int discount. Gson fills it from the JSON
 * keys in @SerializedName. @Parcel lets Shipping$$Parcelable copy it into and out of a Parcel by
 * field name.
 */
package com.pelvobex.lib.model.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.checkout.Selected;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Shipping {

    @SerializedName("address")
    @Expose
    private Address address;

    /**
     * Stays null until set. Shipping$$Parcelable keeps a null list and an empty list apart by
     * writing -1 versus 0.
     */
    @SerializedName("options")
    @Expose
    private List<Option> options = null;

    @SerializedName("selected")
    @Expose
    private Selected selected;

    @SerializedName("estimated_arrival")
    @Expose
    private String estimatedArrival;

    @SerializedName("estimated_shipped")
    @Expose
    private String estimatedShipped;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * A plain int, so a missing JSON key leaves it at 0 rather than null.
     */
    @SerializedName("discount")
    @Expose
    private int discount;

    /**
     * Shipping$$Parcelable.read needs this constructor: it creates an empty instance and then sets
     * each field.
     */
    public Shipping() {
    }

    /**
     * Leaves description and estimatedShipped null. It stores the given list reference itself, so
     * later changes to that list show here.
     */
    public Shipping(Address address, List<Option> options, Selected selected, String estimatedArrival, int discount) {
        this.address = address;
        this.estimatedArrival = estimatedArrival;
        this.options = options;
        this.selected = selected;
        this.discount = discount;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getEstimatedArrival() {
        return estimatedArrival;
    }

    public void setEstimatedArrival(String estimatedArrival) {
        this.estimatedArrival = estimatedArrival;
    }

    public String getEstimatedShipped() {
        return estimatedShipped;
    }

    public void setEstimatedShipped(String estimatedShipped) {
        this.estimatedShipped = estimatedShipped;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public Selected getSelected() {
        return selected;
    }

    public void setSelected(Selected selected) {
        this.selected = selected;
    }


    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }
}
