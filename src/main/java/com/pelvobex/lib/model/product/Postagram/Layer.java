package com.pelvobex.lib.model.product.Postagram;

import org.parceler.Parcel;

/**
 * A layer of a postagram product's design.
 */
@Parcel
public class Layer {
}
