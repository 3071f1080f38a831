/*
 * Draws a pill-shaped background behind a RelativeLayout's content: two half-circle arcs joined by
 * straight top and bottom edges. The shape is rebuilt from the measured size on every onDraw. Its
 * color, paint style and stroke width come from fields that the setters change before invalidating
 * to force a redraw.
 */
package com.pelvobex.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.device.DeviceUtil;

public class RoundedSideRelativelayout extends RelativeLayout {
    /**
     * RelativeLayout skips onDraw unless this is cleared; every constructor clears it so the shape
     * is drawn.
     */
    private int mStrokeWidth = (int) DeviceUtil.dpToPixels(getContext(), 1);
    /**
     * Only the one-argument constructor keeps this default; the attribute constructor replaces it
     * with the bgColor attribute, falling back to a different gray resource.
     */
    private int mColor = ResHelper.getColor(R.color.lightest_gray3);
    private Paint.Style mStyle = Paint.Style.FILL;

    public RoundedSideRelativelayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public RoundedSideRelativelayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedSideRelativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RounedSideRelativeLayout, defStyleAttr, 0);
        try {
            mColor = a.getColor(R.styleable.RounedSideRelativeLayout_bgColor, ResHelper.getColor(R.color.lightest_gray2));
        } finally {
            // Recycled in finally so the TypedArray is released even if reading the color throws.
            a.recycle();
        }
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public void setStyle(Paint.Style style) {
        mStyle = style;
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both sizes lose one stroke width because the left and top edges start one stroke width
        // in; e.g. a 200x60 view with a 3px stroke gives w=197, h=57 and arcs of diameter 54
        // centred at x=30 and x=170.
        int w = this.getMeasuredWidth() - mStrokeWidth;
        int h = this.getMeasuredHeight() - mStrokeWidth;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mColor);
        paint.setStyle(mStyle);
        paint.setStrokeWidth(mStrokeWidth);
        Path path = new Path();
        RectF left = new RectF();
        left.set(mStrokeWidth, mStrokeWidth, h, h );
        // On the empty path the arc starts at its bottom point and sweeps clockwise over the left
        // side to the top point.
        path.arcTo(left, 90, 180);
        path.rLineTo((w - h), 0);
        RectF right = new RectF();
        right.set((w - h + mStrokeWidth), mStrokeWidth, w, h );
        path.arcTo(right, -90, 180);
        // Ends at the left arc's starting point, so the outline is closed without calling close().
        path.rLineTo((w - h) * -1, 0);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
