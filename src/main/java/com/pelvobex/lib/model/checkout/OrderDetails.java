package com.pelvobex.lib.model.checkout;

import org.parceler.Parcel;

/**
 * The details of a processed order, as the checkout reply carries them.
 */
@Parcel
public class OrderDetails {
}
