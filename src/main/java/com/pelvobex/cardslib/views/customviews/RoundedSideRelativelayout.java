package com.pelvobex.cardslib.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;

/**
 * Relative layout that paints a pill shape, two half circles joined by straight edges, behind its
 * children.
 */
public class RoundedSideRelativelayout extends RelativeLayout{
    private int strokeWidth = (int) DeviceUtils.dipToPx(getContext(), 1);
    private int color = ResourceHelper.getColor(AppResources.Colors.roundedSideDefaultColor);
    private Paint.Style style = Paint.Style.FILL;


    public RoundedSideRelativelayout(Context context){
        super(context);
        setWillNotDraw(false);
    }

    public RoundedSideRelativelayout(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public RoundedSideRelativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default, so each constructor turns it on.
        setWillNotDraw(false);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, AppResources.StyleableRes.RoundedSideRelativelayout, defStyleAttr, 0);
        try {
            // The attribute default uses a different colour resource from the field's default.
            color = ta.getColor(AppResources.StyleableRes.RoundedSideRelativelayout_color, ResourceHelper.getColor(AppResources.Colors.roundedSideAttrDefaultColor));
        } finally {
            ta.recycle();
        }
    }

    public void setColor(int color){
        this.color = color;
        invalidate();
    }

    public void setStyle(Paint.Style style){
        this.style = style;
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth){
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shape is inset by the stroke width. Example: a 100 x 40 view with stroke 2 gives
        // width 98 and height 38, left arc box (2,2,38,38), diff 60 and right arc box
        // (62,2,98,38).
        int width = this.getMeasuredWidth() - strokeWidth;
        int height = this.getMeasuredHeight() - strokeWidth;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeWidth(strokeWidth);

        Path path = new Path();
        RectF r = new RectF();

        // Define a rectangle representing the bounds of the half circle
        r.set(strokeWidth, strokeWidth, height, height);
        // Add a 180 deg arc representing the left side
        path.arcTo(r, 90, 180);

        // Negative when the view is narrower than it is tall, and the straight edges then run
        // backwards.
        int diff = width - height;

        // Create a line between the arcs
        path.rLineTo(diff, 0);
        // Define a rectangle representing the bounds of the half circle (right side)
        r.set(diff + strokeWidth, strokeWidth, width, height);
        // Add a 180 deg arc representing the right side
        path.arcTo(r,-90,180);
        path.rLineTo(diff * -1, 0);

        // Draw the rounded shape with the configured paint
        canvas.drawPath(path, paint);

        // The shape is drawn first, so whatever super draws sits on top of it.
        super.onDraw(canvas);

    }
}
