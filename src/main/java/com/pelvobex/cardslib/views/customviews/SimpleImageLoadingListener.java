/*
 * Implements the loader's start and failure callbacks with empty bodies. Because the class is
 * abstract, subclasses must supply any other callbacks the interface declares.
 */
package com.pelvobex.cardslib.views.customviews;

import android.view.View;

import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoadingListener;

public abstract class SimpleImageLoadingListener implements ImageLoadingListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

}
