/*
 * Image area with four int bounds; the no-argument constructor, which parcel reading uses, starts
 * all four at zero.
 */
package com.pelvobex.cardslib.model.product;

import org.parceler.Parcel;

@Parcel
public class ImageAppearance extends Bounds {
    public ImageAppearance() {
        super(0, 0, 0, 0);
    }

    public ImageAppearance(int viewX, int viewY, int viewW, int viewH) {
        super(viewX, viewY, viewW, viewH);
    }

}
