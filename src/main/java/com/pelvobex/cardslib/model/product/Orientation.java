/*
 * Defines two orientation constants, each paired with an integer code.
 */
package com.pelvobex.cardslib.model.product;

public enum Orientation {
    LANDSCAPE(0),
    PORTRAIT(1);

    private final int mOrientation;

    Orientation(int orientation) {
        mOrientation = orientation;
    }
}
