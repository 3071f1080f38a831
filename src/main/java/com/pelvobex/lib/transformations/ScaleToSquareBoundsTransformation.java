/*
 * Glide transformation that scales a bitmap so its longer side fits a square side length minus
 * twice an offset, shrinking the shorter side to keep the aspect ratio. Side length and offset
 * both go into the id and cache key.
 */
package com.pelvobex.lib.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class ScaleToSquareBoundsTransformation extends BitmapTransformation {
    private int mSquareSideLength;
    /**
     * Stays 0 unless the three-argument constructor sets it.
     */
    private int mShrinkOffset = 0;

    public ScaleToSquareBoundsTransformation(Context context, int sideLength) {
        super();
        mSquareSideLength = sideLength;
    }

    public ScaleToSquareBoundsTransformation(Context context, int sideLength, int offset) {
        this(context, sideLength);
        mShrinkOffset = offset;
    }

    public String getId() {
        return "Scale to square bounds transformation" + mSquareSideLength + "_" + mShrinkOffset;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Ratio is height over width.
        float ratio = (float) height / (float) width;
        // Example: side 300, offset 10, a 400 wide by 800 high image gives ratio 2.0 and
        // portShrinkSize 10.
        int portShrinkSize = (int) (mShrinkOffset / ratio * 2);
        int landShrinkSize = (int) (mShrinkOffset * ratio * 2);
        int scaledHeight, scaledWidth;
        // Portrait: height 300-20=280 and width 150-10=140, keeping the ratio. A square image also
        // takes this branch.
        if (height >= width) {// portrait
            scaledHeight = mSquareSideLength - mShrinkOffset * 2;
            scaledWidth = (int) (mSquareSideLength / ratio) - portShrinkSize;
        } else {
            // A landscape 800 by 400 image gives ratio 0.5 and landShrinkSize 10, so width 280 and
            // height 140.
            scaledWidth = mSquareSideLength - mShrinkOffset * 2;
            scaledHeight = (int) (mSquareSideLength * ratio) - landShrinkSize;
        }

        // outWidth and outHeight play no part; false means no filtering while scaling.
        Bitmap bm = Bitmap.createScaledBitmap(toTransform, scaledWidth, scaledHeight, false);

        return bm;
    }

    @Override
    public void updateDiskCacheKey(java.security.MessageDigest messageDigest) {
        // Different sizes or offsets give different keys, so each scaled size caches separately.
        messageDigest.update(getId().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
