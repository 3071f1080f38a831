package com.pelvobex.lib.model.checkout;

import org.parceler.Parcel;

/**
 * A shipping option offered with the gift billing info.
 */
@Parcel
public class ShippingOption {
    int id;

    public int getId() {
        return id;
    }
}
