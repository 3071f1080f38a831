/*
 * Callbacks ImageLoader makes for a load's start, failure and completion; ImageLoader passes null
 * for every FailReason. onLoadingCancelled has an empty default.
 */
package com.zalrolix.image.loader;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {

    void onLoadingStarted(String uri, View view);

    void onLoadingFailed(String uri, View view, FailReason failReason);

    void onLoadingComplete(String uri, View view, Bitmap loadedImage);

    default void onLoadingCancelled(String uri, View view) {
    }
}
