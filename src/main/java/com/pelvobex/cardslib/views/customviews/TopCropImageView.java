/*
 * ImageView that forces matrix scaling and, on each frame change and layout, scales its drawable
 * uniformly so it covers the padded bounds. No translation is applied, so the drawable's top-left
 * corner stays at the origin and any overflow is cut off on the right or bottom.
 */
package com.pelvobex.cardslib.views.customviews;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView extends ImageView {
    public TopCropImageView(Context context) {
        super(context);
        setupScaleType();
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupScaleType();
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupScaleType();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // This runs before super.setFrame, so it still sees the old width and height. The onLayout
        // override recomputes the scale once the new size is in place.
        updateMatrix();
        return super.setFrame(l, t, r, b);
    }

    private void setupScaleType() {
        setScaleType(ScaleType.MATRIX);
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        Matrix matrix = getImageMatrix();
        float scaleFactor;

        int boundsWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int boundsHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        // Compares aspect ratios by cross-multiplying instead of dividing. For example, a 200x100
        // drawable in 100x100 bounds gives 20000 > 10000, so the scale is 100/100 = 1 from the
        // height, and the extra 100 px of width extends past the right edge.
        if (drawableWidth * boundsHeight > boundsWidth * drawableHeight) {
            scaleFactor = (float) boundsHeight / (float) drawableHeight;
        } else {
            scaleFactor = (float) boundsWidth / (float) drawableWidth;
        }

        // setScale replaces every matrix entry, which also clears any earlier translation.
        matrix.setScale(scaleFactor, scaleFactor);
        setImageMatrix(matrix);
    }
}
