/*
 * Wraps Glide so callers can load images, GIFs and bitmaps and reach the bitmap pool without
 * holding a Context. Every request is started with the Application, so loads follow the
 * application lifecycle rather than an Activity's.
 */
package com.pelvobex.lib.di;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class ImageLoader {

    private final Application application;

    public ImageLoader(Application application) {
        this.application = application;
    }

    public <T> RequestBuilder<Drawable> load(T s) {
        return Glide.with(application).load(s);
    }

    public <T> RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> loadGif(T s){
        return Glide.with(application).asGif().load(s);
    }

    public com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool getBitmapPool() {
        return Glide.get(application).getBitmapPool();
    }

    /**
     * Fetches the URL into Glide's caches without a display target, so a later load of the same
     * URL can be served from cache.
     */
    public void preload(String url) {
        Glide.with(application)
                .load(url)
                .preload();
    }

    public <T> RequestBuilder<Bitmap> loadBitmap(T s){
        return Glide.with(application)
                .asBitmap()
                .load(s);
    }

}
