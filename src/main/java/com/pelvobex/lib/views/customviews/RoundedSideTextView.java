/*
 * Draws a pill-shaped fill behind the text of a text view, and, once a stroke colour is set, a
 * 3-pixel outline along the same path. All three constructors set the same defaults: fill colour 0
 * and a 2 dp inset. setColor and setStrokeColor store the colour and invalidate, and onDraw builds
 * the path from the measured size on each draw.
 */
package com.pelvobex.lib.views.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelvobex.lib.util.dimens.UiUtils;

public class RoundedSideTextView extends AppCompatTextView {

    /**
     * 0 is fully transparent in ARGB, so no fill shows until setColor is called.
     */
    private int color;
    private int cornerInset;
    private int halfInset;
    private boolean strokeEnabled;
    private int strokeColor;

    public RoundedSideTextView(Context context) {
        super(context);
        strokeEnabled = false;
        color = 0;
        strokeColor = 0;
        cornerInset = (int) UiUtils.dpToPx(getContext(), 2);
        // cornerInset / 2 is integer division done before Math.round, so an odd inset rounds down:
        // 3 gives 1, 5 gives 2.
        halfInset = Math.round(cornerInset / 2);
    }

    public RoundedSideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeEnabled = false;
        color = 0;
        strokeColor = 0;
        cornerInset = (int) UiUtils.dpToPx(getContext(), 2);
        halfInset = Math.round(cornerInset / 2);
    }

    public RoundedSideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeEnabled = false;
        color = 0;
        strokeColor = 0;
        cornerInset = (int) UiUtils.dpToPx(getContext(), 2);
        halfInset = Math.round(cornerInset / 2);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        // No method here turns the outline off again once it is on.
        this.strokeEnabled = true;
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // Example: a 200×50 view with a 2 px inset (halfInset 1) gives width 198 and height 48.
        // The left arc sits in (1,1,49,49), the top edge is 150, and the right arc sits in
        // (151,1,199,49).
        final int width = getMeasuredWidth() - cornerInset;
        final int height = getMeasuredHeight() - cornerInset;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        Path path = new Path();
        RectF newArcRect2 = new RectF();
        newArcRect2.set(halfInset, halfInset, height + halfInset, height + halfInset);
        path.arcTo(newArcRect2, 90, 180);
        path.rLineTo(width - height, 0);

        RectF newArcRect3 = new RectF();
        newArcRect3.set(width - height + halfInset, halfInset, width + halfInset, height + halfInset);
        path.arcTo(newArcRect3, -90, 180.0f);
        path.rLineTo(-(width - height), 0);
        canvas.drawPath(path, paint);

        if (strokeEnabled) {
            // The outline reuses the fill path, so the 3-pixel stroke is centred on the shape's
            // edge, with half of its width outside the filled area.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            paint.setStrokeWidth(3f);
            paint.setDither(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setAntiAlias(true);
            canvas.drawPath(path, paint);
        }

        // Drawing the text last keeps it above both the fill and the outline.
        super.onDraw(canvas);
    }
}
