/*
 * Holds one line's quantity, item discount and item price as public ints with getters, parceled by
 * Subtotal$$Parcelable in the order qty, itemDiscount, itemPrice.
 */
package com.pelvobex.lib.screens.checkout.models;

import org.parceler.Parcel;

@Parcel
public class Subtotal {
    public int qty;
    public int itemDiscount;
    public int itemPrice;

    public int getItemPrice() {
        return itemPrice;
    }

    public int getItemDiscount() {
        return itemDiscount;
    }

    public int getQty() {
        return qty;
    }
}
