/*
 * Pass-through filter: transform hands back the input bitmap untouched, so no new bitmap is made.
 * It still carries a name and id like the colour filters.
 */
package com.pelvobex.lib.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.pelvobex.lib.data.AbsPhotoFilterTransformation;

public class NormalTransformation extends AbsPhotoFilterTransformation {

    private final String SHORT_NAME = "Home";
    private final String ID = "NormalTransformation";

    public NormalTransformation(Context context) {
        super(context);
    }

    public NormalTransformation(BitmapPool pool, Context context) {
        super(pool, context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The source comes back as is.
        return toTransform;
    }

    @Override
    public String getShortName() {
        // The display name is "Home", not the class name.
        return SHORT_NAME;
    }

    @Override
    public String getId() {
        return ID;
    }
}
