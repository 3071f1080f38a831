/*
 * A load target described by its size, a bitmap sink and its wrapped view.
 */
package com.zalrolix.image.loader;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageAware {
    int getWidth();

    int getHeight();

    boolean setImageBitmap(Bitmap bitmap);

    View getWrappedView();
}
