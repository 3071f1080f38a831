package com.pelvobex.lib.model.checkout;

import org.parceler.Parcel;

/**
 * The shipping option chosen for the cart.
 */
@Parcel
public class Selected {
}
