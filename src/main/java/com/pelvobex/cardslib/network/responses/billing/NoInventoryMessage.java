package com.pelvobex.cardslib.network.responses.billing;

import org.parceler.Parcel;

/**
 * Sent with the billing info when an item of the cart is out of stock: the dialog's title and text.
 */
@Parcel
public class NoInventoryMessage {
    String subject;
    String message;

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }
}
