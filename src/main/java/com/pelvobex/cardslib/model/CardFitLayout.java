/*
 * Computes how a card of a fixed base size, supplied by a subclass, is scaled uniformly to fit
 * inside a given box and centred there. The constructor does all the work once and stores the
 * results in final fields, which the getters return.
 */
package com.pelvobex.cardslib.model;

import com.pelvobex.cardslib.model.product.Orientation;
import com.pelvobex.cardslib.model.product.Product;

public abstract class CardFitLayout {
    protected final Orientation mOrientation;
    protected final Product mProduct;

    protected final int mWidth;
    protected final int mHeight;

    protected final float mScaleFactor;
    protected final int mXPos;
    protected final int mYPos;

    public static final int TEXT_CORNER_LEFT = 131;
    public static final int TEXT_CORNER_RIGHT = 379;
    public static final int TEXT_CORNER_BOTTOM = 457;
    public static final int TEXT_CORNER_TOP = 914;

    /**
     * The smaller of the two ratios wins, so the card never overflows either side. For a 1000x800
     * box and a 500x700 base, the ratios are 2.0 and about 1.143, which gives a 571x800 card at
     * (214, 0).
     */
    public CardFitLayout(int fitWidth, int fitHeight, Product product) {
        mOrientation = product.getOrientation();
        mProduct = product;

        int baseHeight = getBaseCardHeight();
        int baseWidth = getBaseCardWidth();

        float heightRatio = 1f * fitHeight / baseHeight;
        float widthRatio = 1f * fitWidth / baseWidth;

        if (heightRatio < widthRatio) {
            mScaleFactor = heightRatio;
        } else {
            mScaleFactor = widthRatio;
        }

        mWidth = Math.round(baseWidth * mScaleFactor);
        mHeight = Math.round(baseHeight * mScaleFactor);

        mXPos = (fitWidth - mWidth) / 2;
        mYPos = (fitHeight - mHeight) / 2;
    }

    /**
     * These are called from this constructor before a subclass's own fields are set, so
     * implementations must not depend on those fields.
     */
    protected abstract int getBaseCardWidth();
    protected abstract int getBaseCardHeight();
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

}
