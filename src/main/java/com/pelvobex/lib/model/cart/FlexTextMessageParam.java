package com.pelvobex.lib.model.cart;

import org.parceler.Parcel;

/**
 * The look of a free-text message on a product, as the cart item and media area carry it.
 */
@Parcel
public class FlexTextMessageParam {
}
