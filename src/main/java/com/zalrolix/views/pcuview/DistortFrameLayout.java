/*
 * Draws its children through a four-corner perspective warp. setDistortion supplies eight corner
 * offsets and a source rectangle, and onSizeChanged records the view size. onDraw maps the
 * rectangle's corners onto the view's corners shifted by those offsets, then concatenates that
 * matrix before the normal drawing. When every offset is zero it draws with no transform at all.
 */
package com.zalrolix.views.pcuview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DistortFrameLayout extends FrameLayout {
    /**
     * Read as x,y pairs in the order top-left, top-right, bottom-right, bottom-left, matching the
     * corner arrays built in onDraw.
     */
    private float[] distortPoints = new float[8];
    private RectF bounds = new RectF();
    /**
     * Stay at -1 until the first onSizeChanged, so a warp drawn before layout would target
     * negative corners.
     */
    private int viewWidth = -1, viewHeight = -1;

    public DistortFrameLayout(Context context) {
        super(context);
        // A FrameLayout skips onDraw by default; without this call the warp below would never be
        // applied.
        this.setWillNotDraw(false);
    }

    public DistortFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
    }

    public DistortFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setWillNotDraw(false);
    }

    // offsets added to the four view corners, mapped from the corners of r
    public void setDistortion(float[] extraPoints, RectF r) {
        // Keeps the caller's array and rectangle as given and does not request a redraw, so the
        // new warp shows on the next draw pass.
        distortPoints = extraPoints;
        bounds = r;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean hasDistortion = false;
        for (float f : this.distortPoints) {
            if (f != 0) {
                hasDistortion = true;
                break;
            }
        }

        if (!hasDistortion) {
            super.onDraw(canvas);
            return;
        }

        if (!bounds.isEmpty() && this.distortPoints != null) {
            float[] src = new float[]
                    {
                            bounds.left, bounds.top,
                            bounds.right, bounds.top,
                            bounds.right, bounds.bottom,
                            bounds.left, bounds.bottom,
                    };
            float[] offset = new float[]{
                    0, 0,
                    viewWidth, 0,
                    viewWidth, viewHeight,
                    0, viewHeight
            };

            float[] dst = new float[8];
            for (int i = 0; i < 8; i++) {
                dst[i] = offset[i] + this.distortPoints[i];
            }

            Matrix matrix = new Matrix();
            // Four point pairs give a full perspective mapping. Example: bounds (0,0,100,100) in a
            // 100x100 view, with only distortPoints[2] set to 10, moves the top-right corner to
            // (110,0) and leaves the rest fixed.
            matrix.setPolyToPoly(src, 0, dst, 0, 4);

            canvas.getMatrix();
            // Concatenating keeps the view's existing canvas transform and applies the warp inside
            // it.
            canvas.concat(matrix);

            // always draw with anti aliasing
            PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(filter);
        }

        super.onDraw(canvas);
    }
}
