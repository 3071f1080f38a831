/*
 * Plain holder for a quantity and a per-unit price, both ints, set directly by
 * CardPack$$Parcelable.
 */
package com.pelvobex.lib.model.product;

import org.parceler.Parcel;

@Parcel
public class CardPack {
    int quantity;
    int pricePerUnit;

    public int getQuantity() {
        return quantity;
    }

    public int getPricePerUnit() {
        return pricePerUnit;
    }
}
