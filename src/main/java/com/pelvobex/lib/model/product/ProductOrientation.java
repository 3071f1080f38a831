/*
 * Landscape and portrait orientations, each holding a fixed int code.
 */
package com.pelvobex.lib.model.product;

public enum ProductOrientation {

    LANDSCAPE(0),
    PORTRAIT(1);

    private final int mOrientation;

    ProductOrientation(int orientation) {
        mOrientation = orientation;
    }
}
