/*
 * Glide transformation that rotates a bitmap by a set number of degrees, then crops it about its
 * centre through ImageUtils. When built with layout params, transform also resizes those params to
 * a square. The rotation is folded into the disk-cache key, so each angle caches separately.
 */
package com.pelvobex.lib.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.graphics.ImageUtils;

public class RotateBitmapTransformation extends BitmapTransformation {
    /**
     * Stays 0 unless the three-argument constructor sets it.
     */
    private int mRotationDegrees = 0;
    private RelativeLayout.LayoutParams mParams;

    public RotateBitmapTransformation(Context context, int rotation, RelativeLayout.LayoutParams params) {
        super();
        mRotationDegrees = rotation;
        mParams = params;
    }

    /**
     * Ignores the context; rotation stays 0 and params stay null.
     */
    public RotateBitmapTransformation(Context context) {
        super();
    }

    /**
     * Ignores the pool; rotation stays 0 and params stay null.
     */
    public RotateBitmapTransformation(BitmapPool pool) {
        super();
    }

    public String getId() {
        return "Bitmap rotation";
    }

    /**
     * Only the three-argument constructor sets mParams; without it, transform only rotates and
     * crops.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Rotation comes first, then the centre crop.
        Bitmap transformedBitmap = ImageUtils.cropBitmapCenter(ImageUtils.rotateBitmap(toTransform, mRotationDegrees));

        if (mParams != null) {
            // Height and width both take the photopicker_image_height dimension, giving a square
            // view.
            mParams.height = ResHelper.getDimenPixelSize(R.dimen.photopicker_image_height);
            mParams.width = ResHelper.getDimenPixelSize(R.dimen.photopicker_image_height);
        }
        return transformedBitmap;
    }

    @Override
    public void updateDiskCacheKey(java.security.MessageDigest messageDigest) {
        // The key covers the id and rotation but not the params. For example, 90 degrees hashes
        // "Bitmap rotation90".
        messageDigest.update((getId() + mRotationDegrees).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
