package com.pelvobex.lib.model.product.Ink;

import org.parceler.Parcel;

/**
 * Where an area (photo, message) sits on a card's canvas and how large it is, in canvas units.
 */
@Parcel
public class CanvasDimensions {
    float x;
    float y;
    float width;
    float height;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
