/*
 * Rectangle holding position and size as ints, readable through getters and carried across Parcels
 * by ViewDimens$$Parcelable.
 */
package com.pelvobex.lib.model;

import org.parceler.Parcel;

@Parcel
public class ViewDimens {

    int mWidth;
    int mHeight;
    int mXPos;
    int mYPos;

    public ViewDimens() {
        // Needed for Parceler.
    }

    /**
     * Arguments come in the order x, y, width, height, which differs from the field order above.
     */
    public ViewDimens(int xPos, int yPos, int width, int height) {
        mWidth = width;
        mHeight = height;
        mXPos = xPos;
        mYPos = yPos;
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

}
