/*
 * Holds eight integer amounts for a checkout credit behind read-only getters. The package-private
 * fields are filled by Credit$$Parcelable, whose read builds the object through the no-argument
 * constructor.
 */
package com.pelvobex.cardslib.screens.checkout.models;

import org.parceler.Parcel;

@Parcel
public class Credit {

    int basePrice;
    int tax;
    int shipping;
    int total;
    int subtotal;
    int promo;
    int storedValue;
    int discount;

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
