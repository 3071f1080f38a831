package com.pelvobex.cardslib.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;

/**
 * Text view drawn on a pill-shaped fill with an optional outline.
 */
public class RoundedSideTextView extends AppCompatTextView {

    /**
     * Stays 0, fully transparent, in the one- and three-argument constructors, which read no
     * attributes.
     */
    private int color = 0;
    private boolean strokeEnabled = false;
    private int strokeColor = 0;
    /**
     * 2 dp truncated to whole pixels.
     */
    private int padding =  (int) DeviceUtils.dipToPx(getContext(), 2);
    /**
     * Integer division runs before Math.round, so an odd padding rounds down: 5 px gives 2.
     */
    private int halfPadding = Math.round(padding / 2);

    public RoundedSideTextView(Context context){
        super(context);
    }

    public RoundedSideTextView(Context context, AttributeSet attrs){
        super(context, attrs);

        TypedArray arr = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.RoundedSideTextView);

        color = arr.getColor(AppResources.StyleableRes.RoundedSideTextView_color, ResourceHelper.getColor(AppResources.Colors.roundedSideTextDefaultColor));
        strokeColor = arr.getColor(AppResources.StyleableRes.RoundedSideTextView_strokeColor, ResourceHelper.getColor(AppResources.Colors.roundedSideTextDefaultColor));
        strokeEnabled = arr.getBoolean(AppResources.StyleableRes.RoundedSideTextView_strokeEnabled, false);

        arr.recycle();
    }

    public RoundedSideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(int color){
        this.color = color;
        invalidate();
    }

    /**
     * Neither stroke setter redraws the view. Changes show at the next invalidate.
     */
    public void setStrokeEnabled(boolean strokeEnabled) {
        this.strokeEnabled = strokeEnabled;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 100 x 40 view with padding 4 and halfPadding 2 gives width 96 and height 36,
        // left arc box (2,2,38,38) and right arc box (62,2,98,38).
        int width =  this.getMeasuredWidth() - padding;
        int height = this.getMeasuredHeight() - padding;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        Path path = new Path();
        RectF r =  new RectF();

        // Define a rectangle representing the bounds of the half circle
        r.set(halfPadding, halfPadding, height + halfPadding, height + halfPadding);
        // Add a 180 deg arc representing the left side
        path.arcTo(r, 90 /* start */, 180 /* sweep */);

        int diff = width - height;

        // Create a line between the arcs
        path.rLineTo(diff, 0);
        // Define a rectangle representing the bounds of the half circle (right side)
        r.set(diff + halfPadding, halfPadding, width + halfPadding, height + halfPadding);
        // Add a 180 deg arc representing the right side
        path.arcTo(r, -90  /* start */, 180 /* sweep */);
        // Moves left by diff, 60 in the example above, back to the start of the left arc.
        // Filling closes the path back to its start.
        path.rLineTo(diff * -1, 0f);

        // Fill the rounded shape with color
        canvas.drawPath(path, paint);

        if (strokeEnabled) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            // 3 px at every screen density.
            paint.setStrokeWidth(3f);
            paint.setDither(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setAntiAlias(true);

            // The outline is traced over the fill on the same path, and both sit under the text
            // that super draws.
            canvas.drawPath(path, paint);
        }

        super.onDraw(canvas);
    }

}
