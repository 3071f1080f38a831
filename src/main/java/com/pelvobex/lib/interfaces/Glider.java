/*
 * Routes image loading and memory settings through Glide. Requests are bound either to the Context
 * given at construction or to a Fragment passed per call. load returns the RequestBuilder, so
 * callers chain options and choose a target. The memory-mode methods and getBitmapPool act on the
 * process-wide Glide instance reached through the stored Context, so a change there affects every
 * later request.
 */
package com.pelvobex.lib.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.request.target.Target;

/** Wrapper around Glide calls. */
public class Glider {

    private final Context mContext;

    public Glider(final Context context) {
        mContext = context;
    }

    public <T> RequestBuilder<Drawable> load(final T object) {
        RequestManager requestManager = Glide.with(mContext);
        return requestManager.load(object);
    }

    public <T> RequestBuilder<Drawable> load(final Fragment fragment, final T object) {
        // Binding the request to the Fragment lets Glide pause and cancel it along with that
        // Fragment's lifecycle.
        RequestManager requestManager = Glide.with(fragment);
        return requestManager.load(object);
    }

    public BitmapPool getBitmapPool() {
        return Glide.get(mContext).getBitmapPool();
    }

    public void setMemoryHighMode() {
        Glide.get(mContext).setMemoryCategory(MemoryCategory.HIGH);
    }

    public void setMemoryLowMode() {
        Glide.get(mContext).setMemoryCategory(MemoryCategory.LOW);
    }

    public void setMemoryStandardMode() {
        Glide.get(mContext).setMemoryCategory(MemoryCategory.NORMAL);
    }

    public void clearImageView(ImageView img) {
        // A null ImageView is skipped rather than passed to Glide.
        if (img != null) {
            Glide.with(mContext).clear(img);
        }
    }

    public void clearTarget(Target image) {
        Glide.with(mContext).clear(image);
    }

}
