/*
 * Glide request listener for one gallery image: once its drawable is ready, it flags that image's
 * ImageParcel as done transforming, and a failed load leaves the flag unchanged.
 */
package com.pelvobex.lib.interfaces;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvobex.lib.model.ImageParcel;

/**
 * Marks a gallery image as done transforming once its rotated thumbnail has loaded.
 */
public class ImageRotationListener implements RequestListener<Drawable> {

    private final ImageParcel mImageParcel;

    public ImageRotationListener(ImageParcel imageParcel) {
        mImageParcel = imageParcel;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false leaves the failure to Glide's usual handling, so the target still gets
        // its error callback.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        mImageParcel.setIsDoneTransforming(true);
        // False lets Glide go on to hand the drawable to the target; the flag is set first.
        return false;
    }
}
