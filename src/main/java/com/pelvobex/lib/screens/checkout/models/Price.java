/*
 * Holds checkout price amounts as ints, including two return addressing amounts that have a
 * non-zero default. Price$$Parcelable sets the package-private fields, and callers read them
 * through getters.
 */
package com.pelvobex.lib.screens.checkout.models;

import org.parceler.Parcel;

@Parcel
public class Price {
    int promo;
    int shipping;
    int total;
    /**
     * Both return addressing fields start at 250 on a Price built with the no-arg constructor,
     * unless something later assigns them.
     */
    int returnAddressing = 250;
    int subtotal;
    int storedValue;
    int discount;
    int tax;
    int returnAddressingPromo = 250;
    int basePrice;

    public Price() {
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

    /**
     * Returns the returnAddressing field; the getter adds Price to the name.
     */
    public int getReturnAddressingPrice() {
        return returnAddressing;
    }

    public int getReturnAddressingPromo() {
        return returnAddressingPromo;
    }
}
