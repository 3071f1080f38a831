/*
 * Glide bitmap transformation built on LutBitmapFilter that supplies HotColorMap colors, a lookup
 * dimension of 7, the display name "Hanoi" and a fixed disk-cache key.
 */
package com.pelvobex.libcommons.views.filters;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.pelvobex.libcommons.views.colormaps.HotColorMap;
import com.pelvobex.libcommons.views.colormaps.LutBitmapFilter;

import java.security.MessageDigest;

public class HanoiFilter extends LutBitmapFilter {

    private final String name = "Hanoi";
    /**
     * Unlike the display name, this key contains "Filter"; the two strings are independent.
     */
    private final String cacheKey = "HanoiFilterTransformation";

    public HanoiFilter(BitmapPool bitmapPool, Context context) {
        super(bitmapPool, context);
    }

    /**
     * Only this constant is hashed, so all instances share one cache-key contribution.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(cacheKey.getBytes());
    }
    @Override
    public int[] getColors() { return new HotColorMap().getColors(); }
    @Override
    protected int getLutDimension() { return 7;}
    @Override
    public String getName() { return this.name; }
    /**
     * Fixed constant for every instance.
     */
    @Override
    public int hashCode() { return -1731613104; }
}
