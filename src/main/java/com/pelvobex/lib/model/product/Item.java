package com.pelvobex.lib.model.product;

import org.parceler.Parcel;

/**
 * An item of a product's detail.
 */
@Parcel
public class Item {
}
