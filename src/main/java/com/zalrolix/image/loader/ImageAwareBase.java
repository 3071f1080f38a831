/*
 * Gives ImageAware a fixed size taken from an ImageSize instead of from a view.
 * ImageLoader.buildRequest reads getWidth and getHeight to set Glide's override when no loading
 * size is passed. getWrappedView returns null, so listener callbacks receive a null view.
 * setImageBitmap reports true for any bitmap, including null, without storing it.
 */
package com.zalrolix.image.loader;

import android.graphics.Bitmap;
import android.view.View;

public class ImageAwareBase implements ImageAware{

    protected final String cacheKey;
    protected final ImageSize imageSize;
    protected final ScaleMode scaleType;

    public ImageAwareBase(ImageSize imageSize, ScaleMode scaleType) {
        this(null, imageSize, scaleType);
    }

    /**
     * Throws IllegalArgumentException for a null size or scale mode. The key may be null, and the
     * two-argument constructor passes null for it.
     */
    public ImageAwareBase(String key, ImageSize imageSize, ScaleMode scaleType) {
        if (imageSize == null) {
            throw new IllegalArgumentException("imageSize must not be null");
        }
        if (scaleType == null) {
            throw new IllegalArgumentException("scaleType must not be null");
        }

        cacheKey = key;
        this.imageSize = imageSize;
        this.scaleType = scaleType;
    }


    @Override
    public int getWidth() {
        return (imageSize != null) ? imageSize.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return (imageSize != null) ? imageSize.getHeight() : 0;
    }

    @Override
    public View getWrappedView() {
        return null;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        return true;
    }
}
