/*
 * Glide bitmap transformation built on LutBitmapFilter that supplies the colors of a
 * BlueColorTable, a lookup dimension of 7, the display name "Arlington" and a fixed disk-cache
 * key.
 */
package com.pelvobex.libcommons.views.filters;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.pelvobex.libcommons.views.colormaps.BlueColorTable;
import com.pelvobex.libcommons.views.colormaps.LutBitmapFilter;

import java.security.MessageDigest;

public class ArlingtonFilter extends LutBitmapFilter {

    private final String name = "Arlington";
    private final String cacheKey = "ArlingtonTransformation";

    public ArlingtonFilter(BitmapPool bitmapPool, Context context) {
        super(bitmapPool, context);
    }

    /**
     * Only the fixed key string is hashed, so every instance adds the same bytes to Glide's cache
     * key.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(cacheKey.getBytes());
    }
    /**
     * A new table object is built on each call.
     */
    @Override
    public int[] getColors() { return new BlueColorTable().getColors(); }
    @Override
    protected int getLutDimension() { return 7;}
    @Override
    public String getName() { return this.name; }
    /**
     * Fixed constant, so all instances hash alike.
     */
    @Override
    public int hashCode() { return -568274347; }
}
