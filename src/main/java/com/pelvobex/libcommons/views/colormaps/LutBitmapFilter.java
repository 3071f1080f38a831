package com.pelvobex.libcommons.views.colormaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSIllegalArgumentException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsic3DLUT;
import android.renderscript.Type;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvobex.libcommons.views.filters.GradientFilterBase;

/**
 * LutBitmapFilter maps the colors of a bitmap through a 3D color lookup table with RenderScript.
 * Subclasses give the dimension of the lookup table cube.
 */
public abstract class LutBitmapFilter extends GradientFilterBase {

    public LutBitmapFilter(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Context context) {
        super(pool, context);
    }

    /**
     * Performs the actual transform on the passed in Bitmap and returns a new Bitmap.
     * On failure the passed in Bitmap is returned.
     *
     * @param pool        pool to take the result bitmap from
     * @param toTransform bitmap to transform
     * @param outWidth    requested width
     * @param outHeight   requested height
     * @return the transformed bitmap
     */
    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        RenderScript rs = null;
        try {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();

            Bitmap resultBitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);

            // A null result from the pool falls back to a new bitmap of the same size.
            if (resultBitmap == null) {
                resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(resultBitmap);
            Paint bitmapPaint = new Paint();
            bitmapPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
            // Drawing into the ARGB_8888 bitmap gives the script 8-bit RGBA input whatever the
            // source config, which the U8_4 element expects.
            canvas.drawBitmap(toTransform, 0, 0, bitmapPaint);

            rs = RenderScript.create(context);

            Allocation input = Allocation.createFromBitmap(rs, resultBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(rs, input.getType());

            ScriptIntrinsic3DLUT colorTableFilter = ScriptIntrinsic3DLUT.create(rs, Element.U8_4(rs));

            // The cube has the same size on every axis, so getColors() must hold dim³ entries. A
            // dimension of 7 needs 343.
            int dim_x = getLutDimension(), dim_y = getLutDimension(), dim_z = getLutDimension();
            Type.Builder builder = new Type.Builder(rs, Element.U8_4(rs));
            builder.setX(dim_x);
            builder.setY(dim_y);
            builder.setZ(dim_z);

            Allocation colorTable = Allocation.createTyped(rs, builder.create());
            // This copy skips the element type check. Each int fills one U8_4 cell, with x varying
            // fastest, then y, then z.
            colorTable.copyFromUnchecked(getColors());

            //设置校正用的颜色立方体
            colorTableFilter.setLUT(colorTable);
            colorTableFilter.forEach(input, output);
            // The filtered pixels overwrite the drawn copy in resultBitmap.
            output.copyTo(resultBitmap);

            return resultBitmap.copy(resultBitmap.getConfig(), false);

        } catch (RSIllegalArgumentException e) {
            // A failure is logged and the input bitmap is returned unchanged, so the image is
            // shown unfiltered.
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("AbsLUTFilter lib "
                    + e.toString()));
            return toTransform;

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("AbsLUTFilter lib"
                    + e.toString()));
            return toTransform;
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }
    }

    /**
     * Protected method to return the dimension of the lut.
     *
     * @return int
     */
    protected abstract int getLutDimension();


}
