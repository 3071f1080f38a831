package com.pelvobex.cardslib.dagger;

import android.app.Application;
import android.graphics.Bitmap;

import com.bumptech.glide.RequestBuilder;

/**
 * The app-wide ImageLoader the module provides, built on the application context.
 */
public class GlideImageLoader extends ImageLoader {

    public GlideImageLoader(Application app) {
        super(app);
    }
}
