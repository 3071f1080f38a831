/*
 * Draws the timeline marker beside a shipment event: a light vertical line through the horizontal
 * center and a filled circle of fixed radius at the view's center. When the view is marked as the
 * most recent event, the line starts at the center instead of the top and the circle uses the
 * darker gray. The timeline therefore appears to begin at the newest event.
 */
package com.pelvobex.lib.screens.orderhistory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ResourceUtils;

public class CircleProgressView extends View {

    private static final int lineColor = Color.parseColor("#eeeeee");
    private static final int circleColor = Color.parseColor("#c8c8c8");
    /**
     * Sizes are read once when the class loads, so every instance shares them.
     */
    private static final float strokeWidth = ResourceUtils.getDimensionOffset(R.dimen.progress_line_width);
    private static final int radius = ResourceUtils.getDimensionOffset(R.dimen.progress_circle_radius);
    private boolean mostRecentEvent;

    public CircleProgressView(Context context) {
        super(context);
        refresh();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refresh();
    }

    private void refresh() {
        invalidate();
    }

    public void setMostRecentEvent(boolean mostRecentEvent) {
        // Redraws so the line start and circle color follow the new flag.
        this.mostRecentEvent = mostRecentEvent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawLine(canvas);
        drawCircle(canvas);
    }

    private void drawLine(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        Path path = new Path();
        int x = getWidth() / 2;
        int y = getHeight() / 2;
        // Example with a 40 by 100 view: the most recent event draws from (20,50) to (20,100); any
        // other event draws from (20,0) to (20,100).
        if (mostRecentEvent) {
            path.moveTo(x, y);
        } else {
            path.moveTo(x, 0);
        }
        path.lineTo(x, getHeight());
        canvas.drawPath(path, paint);
    }

    private void drawCircle(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mostRecentEvent) {
            paint.setColor(circleColor);
        } else {
            paint.setColor(lineColor);
        }

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
    }
}
