/*
 * Pass-through Glide filter: it hands back the source bitmap unchanged, has no colors, shows the
 * name "Home" and keys the disk cache with the separate string in its name field.
 */
package com.pelvobex.libcommons.views.filters;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class NormalFilter extends GradientFilterBase {

    private final String name = "NormalTransformation";

    public NormalFilter(BitmapPool bitmapPool, Context context) {
        super(bitmapPool, context);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(name.getBytes());
    }

    /**
     * Returning the input itself means no bitmap is allocated or taken from the pool.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return toTransform;
    }
    /**
     * An empty array, since nothing is recolored.
     */
    @Override
    public int[] getColors() { return new int[] {}; }
    @Override
    public String getName() { return "Home"; }
    @Override
    public int hashCode() { return 1660661744; }
}
