package com.zalrolix.image.loader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * An ImageLoadingListener whose callbacks do nothing, so a caller overrides only those it needs.
 */
public class ImageLoadListener implements ImageLoadingListener {

    @Override
    public void onLoadingStarted(String uri, View view) {
    }

    @Override
    public void onLoadingFailed(String uri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
    }
}
