/*
 * Glide transformation that scales a bitmap so its longer side equals targetSize while the shorter
 * side keeps the source aspect ratio, with targetSize folded into the disk-cache key.
 */
package com.pelvobex.libcommons.views.filters;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class ScaleToSquareBoundsFilter extends BitmapTransformation {

    private final String name = "ScaleToSquareBounds";
    private final String cacheKey = "ScaleToSquareBoundsTransformation";
    private int targetSize;
    private int margin = 0;

    public ScaleToSquareBoundsFilter(Context context, int targetSize) {
        this.targetSize = targetSize;
    }

    /**
     * Appending targetSize keeps sizes apart in the cache, e.g. 300 gives
     * "ScaleToSquareBoundsTransformation300".
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((cacheKey + targetSize).getBytes());
    }

    /**
     * Output size depends only on targetSize, not on outWidth or outHeight. With targetSize 300: a
     * 200x100 source (ratio 0.5) becomes 300x150, a 100x200 source (ratio 2.0) becomes 150x300,
     * and a square source becomes 300x300.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        // fit the larger dimension to targetSize, keeping the aspect ratio the same
        float aspectRatio = (float) height / (float) width;

        // Each short-side margin is the long-side margin scaled by the ratio, so both axes shrink
        // to (targetSize - 2*margin) proportions; with margin 0 both terms are 0.
        int leftRightMargin = (int) ((margin / aspectRatio) * 2f);
        int topBotMargin = (int) ((margin * aspectRatio) * 2f);

        if (height >= width) {
            height = targetSize - (margin * 2);
            width = (int) (targetSize / aspectRatio) - leftRightMargin;
        } else {
            height = (int) (targetSize * aspectRatio) - topBotMargin;
            width = targetSize - (margin * 2);
        }

        // filter=false takes nearest pixels without bilinear smoothing.
        return Bitmap.createScaledBitmap(toTransform, width, height, false);
    }

    @Override
    public int hashCode() {
        return 865252096;
    }
}
