/*
 * Wraps the shared ImageLoader so a caller gets a single completion callback instead of its
 * three-event listener. displayImage passes the url and view on with no display options and adapts
 * the result through an anonymous listener; a null callback is allowed.
 */
package com.zalrolix.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageLoadingListener;
import com.zalrolix.image.loader.ImageOptions;

/**
 * Shows a picture from a url and reports once when it is done: with the bitmap, or with null when
 * it could not be loaded.
 */
public class CommonImageLoader {

    /**
     * Created eagerly at class load; it holds no state, so every caller shares this one instance.
     */
    private static final CommonImageLoader instance = new CommonImageLoader();

    public interface LoadingListener {

        void onLoadingCompleted(String imageUri, View view, Bitmap bitmap);
    }

    public static CommonImageLoader getInstance() {
        return instance;
    }

    public void displayImage(String url, ImageView imageView, final LoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, (ImageOptions) null, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String uri, View view) {
            }

            @Override
            public void onLoadingFailed(String uri, View view, FailReason failReason) {
                if (listener != null) {
                    // Failure comes through the same callback with a null bitmap, so callers tell
                    // it from success only by the null check; the FailReason is dropped.
                    listener.onLoadingCompleted(uri, view, null);
                }
            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                if (listener != null) {
                    listener.onLoadingCompleted(uri, view, loadedImage);
                }
            }
        });
    }
}
