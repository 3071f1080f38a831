/*
 * Clips the image view's drawing to a rounded rectangle whose radius comes from setCornerRadius,
 * which also redraws the view; a radius of zero or less draws normally.
 */
package com.pelvobex.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose picture is clipped to rounded corners of the given radius.
 */
public class RoundCornerImageView extends ImageView {

    /**
     * The path and bounds are reused on every draw instead of being allocated in onDraw.
     */
    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();
    private float mCornerRadius;

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCornerRadius > 0) {
            mBounds.set(0, 0, getWidth(), getHeight());
            mClipPath.reset();
            mClipPath.addRoundRect(mBounds, mCornerRadius, mCornerRadius, Path.Direction.CW);
            // The clip must come before super.onDraw so the image is drawn inside it; the
            // rectangle covers the whole view, padding included.
            canvas.clipPath(mClipPath);
        }
        super.onDraw(canvas);
    }
}
