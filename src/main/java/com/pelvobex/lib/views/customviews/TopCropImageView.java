/*
 * Image view that scales its drawable evenly so it covers the padded view area. The image is
 * pinned at the top-left corner, so any overflow is cut off at the bottom or the right. Every
 * constructor forces the MATRIX scale type, and the cover matrix is recomputed when the frame is
 * set and again after each layout.
 */
package com.pelvobex.lib.views.customviews;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView
        extends ImageView
{
    public TopCropImageView(Context context)
    {
        super(context);
        initScaleType();
    }
    
    public TopCropImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initScaleType();
    }
    
    public TopCropImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initScaleType();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        cropToTop();
    }
    
    @Override
    protected boolean setFrame(int l, int t, int r, int b)
    {
        cropToTop();
        return super.setFrame(l, t, r, b);
    }
    
    private void initScaleType()
    {
        setScaleType(ScaleType.MATRIX);
    }
    
    private void cropToTop()
    {
        Drawable d = getDrawable();
        if (d == null)
            return;
        
        Matrix matrix = getImageMatrix();
        
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();
        
        float scale;
        // Cross-multiplying compares aspect ratios without division. A 200x100 drawable in a
        // 100x100 area gives 20000 > 10000, so the drawable is wider than the view and is scaled
        // by height, 100/100 = 1, which leaves 100 px cut off on the right.
        if (drawableWidth * viewHeight > drawableHeight * viewWidth)
            scale = (float) viewHeight / (float) drawableHeight;
        else
            scale = (float) viewWidth / (float) drawableWidth;
        
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }
}
