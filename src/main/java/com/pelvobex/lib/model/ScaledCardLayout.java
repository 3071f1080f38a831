/*
 * Sizes a card to fit inside a parent area without changing its aspect ratio, and centers it
 * there. Subclasses supply the unscaled card width and height. The constructor computes the scale
 * factor, the scaled size and the top-left offset once and stores them in final fields. The
 * getters only return those stored values.
 */
package com.pelvobex.lib.model;

import com.pelvobex.lib.model.product.Orientation;
import com.pelvobex.lib.model.product.Product;

/**
 * Represents dimensions and location of a card so that it fits in a certain amount of space
 */
public abstract class ScaledCardLayout {

    protected final Orientation mOrientation;
    protected final Product mProduct;

    protected final float mScaleFactor;
    protected final int mWidth;
    protected final int mHeight;
    protected final int mXPos;
    protected final int mYPos;

    public static final int TEXT_CORNER_LEFT = 131;
    public static final int TEXT_CORNER_RIGHT = 379;
    public static final int TEXT_CORNER_TOP = 914;
    public static final int TEXT_CORNER_BOTTOM = 457;

    public ScaledCardLayout(int parentWidth, int parentHeight, Product product) {

        mOrientation = product.getOrientation();
        mProduct = product;

        // These abstract calls run inside this constructor, before any subclass constructor body,
        // so subclass implementations cannot rely on their own instance fields being set yet.
        int cardHeight = getBaseCardHeight();
        int cardWidth = getBaseCardWidth();

        float scaleFactorHeight = (float) parentHeight * 1 / (float) cardHeight;
        float scaleFactorWidth = (float) parentWidth * 1 / (float) cardWidth;

        // The smaller factor is chosen so that both dimensions fit. For a 1000x600 parent and a
        // 500x400 card, the height factor is 1.5 and the width factor is 2.0. The card is scaled
        // by 1.5 to 750x600.
        if (scaleFactorHeight < scaleFactorWidth) {
            mScaleFactor = scaleFactorHeight;
        } else {
            mScaleFactor = scaleFactorWidth;
        }

        mWidth = Math.round(mScaleFactor * cardWidth);
        mHeight = Math.round(mScaleFactor * cardHeight);

        // Integer division splits the spare space evenly, dropping an odd pixel. In the 1000x600
        // example the x position is (1000-750)/2 = 125 and the y position is 0.
        mXPos = (parentWidth - mWidth) / 2;
        mYPos = (parentHeight - mHeight) / 2;
    }

    public int getWidth() {

        return mWidth;
    }

    public int getHeight() {

        return mHeight;
    }

    public int getXPos() {

        return mXPos;
    }

    public int getYPos() {

        return mYPos;
    }

    public float getScaleFactor() {

        return mScaleFactor;
    }

    /**
     * Unscaled card height and width, supplied by each subclass.
     */
    protected abstract int getBaseCardHeight();

    protected abstract int getBaseCardWidth();
}
