package com.pelvobex.lib.model.cart;

import org.parceler.Parcel;

/**
 * The shipping address of the cart.
 */
@Parcel
public class Address {
}
