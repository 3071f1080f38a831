/*
 * Holds checkout credit amounts as plain ints, which Credit$$Parcelable fills through the
 * package-private fields and callers read through the getters. The empty constructor lets read
 * create a blank instance before setting each field.
 */
package com.pelvobex.lib.screens.checkout.models;

import org.parceler.Parcel;

@Parcel
public class Credit {
    int promo;
    int shipping;
    int total;
    int subtotal;
    int storedValue;
    int discount;
    int tax;
    int basePrice;

    public Credit() {
    }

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
}
