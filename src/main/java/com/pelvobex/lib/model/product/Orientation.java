/*
 * Landscape and portrait constants, each holding its int code, 0 or 1.
 */
package com.pelvobex.lib.model.product;

public enum Orientation {
    LANDSCAPE(0), PORTRAIT(1);

    private final int mOrientation;

    Orientation (int orientation) {
        mOrientation = orientation;
    }
}
