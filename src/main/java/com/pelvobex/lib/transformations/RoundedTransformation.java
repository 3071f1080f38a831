/*
 * Glide transformation that rounds the bitmap's corners through ImageUtils. Its id is fixed, so
 * every instance shares one disk-cache key.
 */
package com.pelvobex.lib.transformations;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.util.graphics.ImageUtils;

public class RoundedTransformation extends BitmapTransformation {

    private final String TAG = "SincerelyRoundedTransformation";

    public RoundedTransformation(){
        super();
    }

    public String getId() {
        // Same string for every instance.
        return TAG;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
       Bitmap round = ImageUtils.roundedCornerBitmap(toTransform);
        // The source stays alive: Glide puts it back in its pool itself once a different bitmap came back.
        return round;
    }

    @Override
    public void updateDiskCacheKey(java.security.MessageDigest messageDigest) {
        // Only the fixed id goes into the key, so two instances are treated as the same
        // transformation.
        messageDigest.update(getId().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
