package com.pelvobex.lib.model.cart;

import org.parceler.Parcel;

/**
 * A photo placed by the user on a product, as the cart item carries it.
 */
@Parcel
public class DragImageParam {
}
