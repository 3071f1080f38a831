/*
 * Fits a fixed-size card template into the measured size of a View, scaling it uniformly until it
 * just fits and then centring it. The constructor computes every value at once, and the getters
 * only report them.
 */
package com.pelvobex.lib.model.product;

import android.view.View;

public class PostagramProductDimens {

    /**
     * Card template size in portrait, in unscaled units; landscape swaps the two values.
     */
    public static final int CARD_PORTRAIT_WIDTH = 560;
    public static final int CARD_PORTRAIT_HEIGHT = 785;
    private final int mWidth;
    private final int mHeight;
    private final int mXPos;
    private final int mYPos;
    private final float mScaleFactor;
    private final ProductOrientation mOrientation;

    public PostagramProductDimens(View view) {
        // Landscape is the default orientation.
        this(view, ProductOrientation.LANDSCAPE);
    }

    public PostagramProductDimens(View view, ProductOrientation orientation) {
        mOrientation = orientation;
        // These are zero until the view has been measured, and zero here makes the scale, the size
        // and the offsets all zero.
        int containerWidth = view.getMeasuredWidth();
        int containerHeight = view.getMeasuredHeight();
        int packageWidth;
        int packageHeight;
        if (orientation == ProductOrientation.PORTRAIT) {
            packageWidth = CARD_PORTRAIT_WIDTH;
            packageHeight = CARD_PORTRAIT_HEIGHT;
        } else {
            packageWidth = CARD_PORTRAIT_HEIGHT;
            packageHeight = CARD_PORTRAIT_WIDTH;
        }

        // The smaller of the two ratios wins, so the card fits both ways. Example: a 1000x500
        // container in landscape (template 785x560) gives 500/560=0.893 against 1000/785=1.274, so
        // the scale is 0.893, the card is 701x500, and the offsets are 149 and 0.
        if (1.0f * containerHeight / packageHeight < 1.0f * containerWidth / packageWidth) {
            mScaleFactor = 1.0f * containerHeight / packageHeight;
        } else {
            mScaleFactor = 1.0f * containerWidth / packageWidth;
        }


        mWidth = Math.round(packageWidth * mScaleFactor);
        mHeight = Math.round(packageHeight * mScaleFactor);
        // Integer division drops an odd leftover pixel, so the extra pixel ends up on the right or
        // at the bottom.
        mXPos = ((containerWidth - mWidth) / 2);
        mYPos = ((containerHeight - mHeight) / 2);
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
     * Unscaled template height for the stored orientation: 785 in portrait, 560 otherwise.
     */
    public int getTemplateHeight() {
        return mOrientation == ProductOrientation.PORTRAIT ? CARD_PORTRAIT_HEIGHT :
                CARD_PORTRAIT_WIDTH;
    }

    public int getTemplateWidth() {
        return mOrientation == ProductOrientation.PORTRAIT ? CARD_PORTRAIT_WIDTH :
                CARD_PORTRAIT_HEIGHT;
    }

    public ProductOrientation getOrientation() {
        return mOrientation;
    }

    /**
     * Truncates both values. Example: a width of 1080 gives 972, and then 972*560/785=693.4, which
     * becomes 693. The ratio is written as literals, so changing the card constants does not
     * change it.
     */
    public static int[] getIdealProductSize(int visibleScreenWidth) {
        int[] dimensions = new int[2];
        dimensions[0] = (int) (visibleScreenWidth * 0.9);
        // Height follows the landscape card's aspect ratio
        dimensions[1] = (int) (dimensions[0] * (1.0*560/785));
        return dimensions;
    }
}
