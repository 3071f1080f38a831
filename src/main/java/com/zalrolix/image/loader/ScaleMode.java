package com.zalrolix.image.loader;

import android.widget.ImageView;

public enum ScaleMode {

    /** Scale uniformly so that the whole image fits inside the view. */
    FIT_INSIDE,

    /** Scale uniformly so that the image fills the view; edges may be clipped. */
    CROP;

    /** Maps an ImageView's scale type to a ScaleMode. */
    public static ScaleMode fromImageView(ImageView view) {
        // view must not be null. Any scale type not listed, including MATRIX, maps to CROP.
        switch (view.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;

            case CENTER:
            case CENTER_CROP:
            default:
                return CROP;
        }
    }
}
