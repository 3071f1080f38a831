/*
 * Draws one timeline cell for a shipment event: a vertical line through the horizontal center,
 * with a filled circle at the view's center. The mostRecentEvent flag picks both where the line
 * starts and which of the two colors fills the circle. onDraw draws the line first and the circle
 * second, so the circle covers the line where they meet.
 */
package com.pelvobex.cardslib.screens.orderhistory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.util.android.ResourceHelper;

public class CircleProgressView extends View {

    private static final int lightColor = Color.parseColor("#eeeeee");
    private static final int darkColor = Color.parseColor("#c8c8c8");
    /**
     * These static values are resolved once, when the class is first initialized, and are then
     * shared by every instance.
     */
    private static final float strokeWidth = ResourceHelper.getDimensionPixelOffset(R.dimen.progress_line_width);
    private static final int radius = ResourceHelper.getDimensionPixelOffset(R.dimen.progress_circle_radius);
    /**
     * The flag defaults to false, so the line spans the full height and the circle uses lightColor
     * until setMostRecentEvent(true) is called.
     */
    private boolean mostRecentEvent;

    public CircleProgressView(Context context) {
        super(context);
        redraw();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        redraw();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        redraw();
    }

    private void redraw() {
        invalidate();
    }

    /**
     * invalidate() makes a change to the flag show on the next draw pass.
     */
    public void setMostRecentEvent(boolean mostRecentEvent) {
        this.mostRecentEvent = mostRecentEvent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters: drawing the circle after the line keeps the circle on top.
        drawCenterLine(canvas);
        drawCircle(canvas);
    }

    private void drawCenterLine(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(lightColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        Path path = new Path();

        // Integer division centers the line. For example, a width of 41 gives x = 20.
        int xCenter = getWidth() / 2;
        int yCenter = getHeight() / 2;
        // The most recent event's line starts at the circle instead of the top edge
        if (mostRecentEvent) {
            path.moveTo(xCenter, yCenter);
        }
        else {
            path.moveTo(xCenter, 0);
        }
        // With a height of 100, the most recent event's line runs from y = 50 to 100, and any
        // other event's line runs from 0 to 100. This joins each row's line to the rows below it.
        path.lineTo(xCenter, getHeight());
        canvas.drawPath(path, paint);
    }

    private void drawCircle(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mostRecentEvent) {
            paint.setColor(darkColor);
        }
        else {
            paint.setColor(lightColor);
        }
        int xCenter = getWidth() / 2;
        int yCenter = getHeight() / 2;
        // The radius is a fixed pixel size and does not scale with the view's width or height.
        canvas.drawCircle(xCenter, yCenter, radius, paint);
    }
}
