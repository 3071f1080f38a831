package com.pelvobex.lib.model.checkout;

import org.parceler.Parcel;

/**
 * A promotion shown in the cart.
 */
@Parcel
public class Promo {
}
