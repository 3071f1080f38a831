package com.pelvobex.cardslib.model;

import org.parceler.Parcel;

/**
 * An area of a card template in canvas pixels: its top left corner and its size.
 */
@Parcel
public class CanvasDimensions {
    int x;
    int y;
    int width;
    int height;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
