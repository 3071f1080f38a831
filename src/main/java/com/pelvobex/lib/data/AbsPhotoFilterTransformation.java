package com.pelvobex.lib.data;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A photo filter applied through Glide. Each filter has an id (also its cache key) and a short
 * name shown under its preview.
 */
public abstract class AbsPhotoFilterTransformation extends BitmapTransformation {

    private static final Charset CHARSET = Charset.forName("UTF-8");

    protected final Context mContext;

    public AbsPhotoFilterTransformation(Context context) {
        mContext = context;
    }

    /**
     * Glide hands the pool to transform(); the pool given here is not kept.
     */
    public AbsPhotoFilterTransformation(BitmapPool pool, Context context) {
        this(context);
    }

    public abstract String getId();

    public abstract String getShortName();

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getId().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AbsPhotoFilterTransformation
                && getId().equals(((AbsPhotoFilterTransformation) o).getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}
