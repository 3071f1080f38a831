/*
 * Base for a rectangle with position and size in base units, mapped into a target layout through a
 * dimens object. Each adjusted value is the base value times the dimens scale factor, plus the
 * dimens origin for positions. Gson reads the position fields from camelCase or snake_case keys.
 */
package com.pelvobex.lib.model.product;

import com.google.gson.annotations.SerializedName;

public abstract class Appearance {
    @SerializedName(value="positionX", alternate = "position_x")
    int positionX;

    @SerializedName(value="positionY", alternate = "position_y")
    int positionY;
    int width;
    int height;

    protected Appearance(int positionX, int positionY, int width, int height) {
        this.positionX = positionX;
        this.positionY = positionY;
        this.width = width;
        this.height = height;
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
     * The scaled offset is rounded to nearest before the origin is added: positionX 100, scale 0.5
     * and xPos 20 give round(50) + 20 = 70.
     */
    public int getAdjustedPositionX(InkProductDimens dimens) {
        int relativeAdjustedX = Math.round(positionX * dimens.getScaleFactor());
        return dimens.getXPos() + relativeAdjustedX;
    }

    public int getAdjustedPositionY(InkProductDimens dimens) {
        int relativeAdjustedY = Math.round(positionY * dimens.getScaleFactor());
        return dimens.getYPos() + relativeAdjustedY;
    }

    //Postagram Appearances

    public int getAdjustedPositionX(PostagramProductDimens dimens) {
	    // The cast truncates toward zero rather than rounding: positionX 101 at scale 0.5 gives 50
	    // here but 51 from the rounding overload; width and height round for both dimens types.
	    int relativeAdjustedX = (int) (positionX * dimens.getScaleFactor());
        return dimens.getXPos() + relativeAdjustedX;
    }

    public int getAdjustedPositionY(PostagramProductDimens dimens) {
        int relativeAdjustedY = (int) (positionY * dimens.getScaleFactor());
        return dimens.getYPos() + relativeAdjustedY;
    }

    public int getAdjustedWidth(InkProductDimens dimens) {
        return Math.round(width * dimens.getScaleFactor());
    }

    public int getAdjustedHeight(InkProductDimens dimens) {
        return Math.round(height * dimens.getScaleFactor());
    }

    public int getAdjustedWidth(PostagramProductDimens dimens) {
        return Math.round(width * dimens.getScaleFactor());
    }

    public int getAdjustedHeight(PostagramProductDimens dimens) {
        return Math.round(height * dimens.getScaleFactor());
    }
}
