package com.pelvobex.lib.model.cart.md;

import org.parceler.Parcel;

/**
 * How long a deal takes to ship.
 */
@Parcel
public class ShippingTime {
}
