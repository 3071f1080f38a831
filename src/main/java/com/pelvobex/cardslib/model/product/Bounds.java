package com.pelvobex.cardslib.model.product;

import com.google.gson.annotations.SerializedName;

/**
 * Position and size of an area on a card, in canvas pixels. The Parceler wrappers of the
 * subclasses in this package read and write these fields directly.
 */
public class Bounds {
    @SerializedName("x") int positionX;
    @SerializedName("y") int positionY;
    int width;
    int height;

    public Bounds(int positionX, int positionY, int width, int height) {
        this.positionX = positionX;
        this.positionY = positionY;
        this.width = width;
        this.height = height;
    }

    public int getPositionX() {
        return positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
