/*
 * Holds a card pack's quantity and per-unit price. The fields stay package-private so
 * CardPack$$Parcelable can set them.
 */
package com.pelvobex.cardslib.model;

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
