/*
 * Holds integer checkout amounts (promo, total, shipping, subtotal, stored value, discount, tax
 * and base price), each with a getter and carried by Credit$$Parcelable.
 */
package com.pelvobex.lib.model.checkout;

import org.parceler.Parcel;

@Parcel
public class Credit {

    int promo;
    int total;
    int shipping;
    int subtotal;
    int storedValue;
    int discount;
    int tax;
    int basePrice;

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
