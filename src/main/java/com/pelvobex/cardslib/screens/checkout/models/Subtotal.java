/*
 * Holds an item price, item discount and quantity as public int fields, which Subtotal$$Parcelable
 * writes and reads directly; the getters only return them.
 */
package com.pelvobex.cardslib.screens.checkout.models;

import org.parceler.Parcel;

@Parcel
public class Subtotal
{
    public int itemPrice;
    public int itemDiscount;
    public int qty;

    public int getItemPrice()
    {
        return itemPrice;
    }

    public int getItemDiscount()
    {
        return itemDiscount;
    }

    public int getQty()
    {
        return qty;
    }
}
