package com.pelvobex.libcommons.views.filters;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that also exposes a display name and a color list. Subclasses still supply
 * transform and updateDiskCacheKey.
 */
public abstract class GradientFilterBase extends BitmapTransformation {
    protected Context context;

    public GradientFilterBase(BitmapPool bitmapPool, Context context) {
        this.context = context;
    }

    public abstract String getName();

    public abstract int[] getColors();
}
