/*
 * Draws a pill shape (a rectangle with fully rounded left and right ends) behind a
 * RelativeLayout's children, using a chosen colour, fill or stroke style and stroke width. The
 * constructors turn drawing on and take the colour from XML when attributes are given. The setters
 * store a value and invalidate, and onDraw rebuilds the path from the measured size on every draw.
 */
package com.pelvobex.lib.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.dimens.UiUtils;

public class RoundedSideRelativelayout extends RelativeLayout {

    /**
     * These field defaults apply to every constructor; the XML constructor then overrides only
     * color.
     */
    private int strokeWidth = (int) UiUtils.dpToPx(getContext(), 1);
    private int color = ResourceUtils.getColor(AppResources.ColorRes.rounded_side_default);
    private Paint.Style style = Paint.Style.FILL;

    public RoundedSideRelativelayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public RoundedSideRelativelayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedSideRelativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The ViewGroup default skips onDraw, so each constructor turns drawing on.
        setWillNotDraw(false);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, AppResources.StyleableIds.RoundedSideRelativelayout, defStyleAttr, 0);

        try {
            // The XML default is rounded_side_attr_default, which differs from the field default
            // that the context-only constructor keeps.
            color = typedArray.getColor(AppResources.StyleableIds.RoundedSideRelativelayout_color, ResourceUtils.getColor(AppResources.ColorRes.rounded_side_attr_default));
        } finally {
            typedArray.recycle();
        }
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setStyle(Paint.Style style) {
        this.style = style;
        invalidate();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // Example: a 200×50 view with stroke 2 gives width 198 and height 48. The left arc sits in
        // (2,2,48,48), centred at x 25, and the straight edges run 150 pixels to x 175. The right
        // arc sits in (152,2,198,48), also centred at x 175, so both ends are 46 pixels across.
        final int width = getMeasuredWidth() - strokeWidth;
        final int height = getMeasuredHeight() - strokeWidth;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeWidth(strokeWidth);

        Path path = new Path();
        RectF arcRect = new RectF();
        arcRect.set(strokeWidth, strokeWidth, height, height);
        // Starting at 90 degrees with a sweep of 180, the arc runs clockwise from the bottom
        // through the left side to the top, so the next line starts along the top edge.
        path.arcTo(arcRect, 90, 180);
        path.rLineTo(width - height, 0);

        RectF arcRect2 = new RectF();
        arcRect2.set(width - height + strokeWidth, strokeWidth, width, height);
        // From -90 (the top) the arc runs clockwise through the right side to the bottom; the last
        // line returns to the path's start, closing the outline for both fill and stroke.
        path.arcTo(arcRect2, -90, 180);
        path.rLineTo(-(width - height), 0);
        canvas.drawPath(path, paint);
        // The ViewGroup draws its children after onDraw, so the shape stays behind them.
        super.onDraw(canvas);
    }
}
