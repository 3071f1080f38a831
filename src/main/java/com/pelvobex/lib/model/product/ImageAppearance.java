/*
 * An image Appearance; the no-argument form passes zero position and size so parcel reading can
 * create it first.
 */
package com.pelvobex.lib.model.product;

import org.parceler.Parcel;

@Parcel
public class ImageAppearance extends Appearance {

    public ImageAppearance() {
        super(0, 0, 0, 0);
    }

    public ImageAppearance(int positionX, int positionY, int width, int height) {
        super(positionX, positionY, width, height);
    }
}
