/*
 * Holds a rectangle in unscaled layout units, as an origin and a size, and maps it onto a scaled
 * card. Positions are multiplied by the layout's scale factor and then shifted by its x/y offset,
 * while sizes are only scaled. Gson fills the fields and accepts camelCase or snake_case names for
 * the two positions. Subclasses set the initial values through the protected constructor.
 */
package com.pelvobex.lib.model.product;

import com.google.gson.annotations.SerializedName;

import com.pelvobex.lib.model.ScaledCardLayout;

public abstract class ProductBounds {

    int width;
    int height;
    @SerializedName(value = "positionX", alternate = {"position_x"})
    int positionX;
    @SerializedName(value = "positionY", alternate = {"position_y"})
    int positionY;

    @SuppressWarnings("PMD.UnnecessaryConstructor")
    protected ProductBounds(final int pX, final int pY, final int w, final int h) {
        positionX = pX;
        positionY = pY;
        width = w;
        height = h;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPositionX() {
        return positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    /**
     * The scaled position is truncated toward zero before the offset is added, but the size
     * getters round. With scale 0.5, positionX 5 gives 2 plus the offset, while width 5 gives 3.
     */
    public int getAdjustedPositionX(ScaledCardLayout scaledCardLayout) {
        return (int) (positionX * scaledCardLayout.getScaleFactor()) + scaledCardLayout.getXPos();
    }

    public int getAdjustedPositionY(ScaledCardLayout scaledCardLayout) {
        return (int) (positionY * scaledCardLayout.getScaleFactor()) + scaledCardLayout.getYPos();
    }

    public int getAdjustedWidth(ScaledCardLayout scaledCardLayout) {
        return Math.round(width * scaledCardLayout.getScaleFactor());
    }

    public int getAdjustedHeight(ScaledCardLayout scaledCardLayout) {
        return Math.round(height * scaledCardLayout.getScaleFactor());
    }

}
