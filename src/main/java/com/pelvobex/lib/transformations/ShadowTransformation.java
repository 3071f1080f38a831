/*
 * Glide transformation that adds a shadow of a set pixel size through
 * ImageUtils.applyShadowToBitmap. The size goes into the id, and the id into the disk-cache key,
 * so each shadow size caches separately.
 */
package com.pelvobex.lib.transformations;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.util.graphics.ImageUtils;

public class ShadowTransformation extends BitmapTransformation {

    private final String TAG = "SincerelyShadowTransformation";
    private final static int GLOW_RADIUS_PX = 4;
    private final int mShadowSizePx;

    public ShadowTransformation(int shadowSizePx) {
        super();
        mShadowSizePx = shadowSizePx;
    }

    public int getShadowSize(){
        return mShadowSizePx;
    }


    public String getId() {
        // For example, size 8 gives "SincerelyShadowTransformation8".
        return TAG + mShadowSizePx;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The result depends only on the source bitmap and mShadowSizePx.
        return ImageUtils.applyShadowToBitmap(toTransform, mShadowSizePx);
    }

    @Override
    public void updateDiskCacheKey(java.security.MessageDigest messageDigest) {
        messageDigest.update(getId().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
