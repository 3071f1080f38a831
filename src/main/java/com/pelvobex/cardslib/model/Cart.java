package com.pelvobex.cardslib.model;

import org.parceler.Parcel;

/**
 * The user's open cart. Its id is the transaction hash checkout sends back.
 */
@Parcel
public class Cart {
    String id;

    public String getId() {
        return id;
    }
}
