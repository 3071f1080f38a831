/*
 * Holds the integer amounts of a checkout price along with a list of Subtotal entries. Getters
 * expose every figure, and setters exist only for subtotal, total, shipping and tax.
 * Price$$Parcelable fills all fields directly.
 */
package com.pelvobex.cardslib.screens.checkout.models;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Price {

    int basePrice;
    int tax;
    /**
     * returnAddressing and returnAddressingPromo start at 250, and subtotals starts as an empty
     * list. Price$$Parcelable's read overwrites all three with the parcel's values, including a
     * null list.
     */
    int returnAddressing = 250;
    int returnAddressingPromo = 250;
    int shipping;
    int total;
    int subtotal;
    int promo;
    int storedValue;
    int discount;
    int internationalSurcharge;
    List<Subtotal> subtotals = new ArrayList<>();

    public int getShipping() {
        return shipping;
    }

    public int getTotal() {
        return total;
    }

    public int getBasePrice() {
        return basePrice;
    }

    public int getTax() {
        return tax;
    }

    public int getDiscount() {
        return discount;
    }

    public int getSubtotal() {
        return subtotal;
    }

    public int getPromo() {
        return promo;
    }

    public int getStoredValue() {
        return storedValue;
    }

    public int getReturnAddressingPrice() {
        return returnAddressing;
    }

    public int getReturnAddressingPromo() {
        return returnAddressingPromo;
    }

    /**
     * Returns the live list rather than a copy, so changes made by a caller show up in this Price.
     */
    public List<Subtotal> getSubtotals() {
        return subtotals;
    }

    public int getInternationalSurcharge() {
        return internationalSurcharge;
    }

    /**
     * Each setter changes only its own field; setting subtotal, shipping or tax leaves total and
     * every other figure as it was.
     */
    public void setSubtotal(int subtotal) {
        this.subtotal = subtotal;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setShipping(int shipping) {
        this.shipping = shipping;
    }

    public void setTax(int tax) {
        this.tax = tax;
    }
}
