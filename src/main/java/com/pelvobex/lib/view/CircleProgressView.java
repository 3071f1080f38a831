/*
 * A timeline marker view: a light-gray vertical line through the horizontal centre, with a filled
 * circle at the view's centre. When marked as the most recent event, the line starts at the centre
 * instead of the top and the circle is darker.
 */
package com.pelvobex.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ResHelper;

public class CircleProgressView extends View {

    /**
     * Used for the line in every case and for the circle when the event is not the most recent.
     */
    private final static int  LIGHT_GRAY   = Color.parseColor("#eeeeee");
    private final static int  DARK_GRAY    = Color.parseColor("#c8c8c8");
    private final static float STROKE_WIDTH = ResHelper.getDimenPixelSize(R.dimen.order_history_pop_up_recipient_shipment_date_stroke_width);
    private final static int   CIRCLE_DIAMETER = ResHelper.getDimenPixelSize(R.dimen.order_history_pop_up_recipient_shipment_date_circle_diameter);

    /**
     * Switches both the line's start point and the circle colour; the setter redraws.
     */
    private boolean mMostRecentEvent;

    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Only schedules a redraw; the view holds no other state to set up.
        invalidate();
    }

    public void setMostRecentEvent(boolean isMostRecent) {
        mMostRecentEvent = isMostRecent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawLine(canvas);
        // The line is drawn before the circle so the circle covers the line where they cross.
        drawCircle(canvas);
    }

    private void drawLine(Canvas canvas) {
        // Paints are created on every draw rather than kept as fields.
        Paint mPaintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintLine.setColor(LIGHT_GRAY);
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setStrokeWidth(STROKE_WIDTH);

        Path path = new Path();
        int pixelsFromLeft = this.getWidth() / 2;
        int halfHeight = this.getHeight() / 2;
        // For the most recent event the line runs only from the centre down, so nothing extends
        // above the marker.
        if (mMostRecentEvent) {
            path.moveTo(pixelsFromLeft, halfHeight);
        } else {
            path.moveTo(pixelsFromLeft, 0);
        }
        path.lineTo(pixelsFromLeft, this.getHeight());
        canvas.drawPath(path, mPaintLine);
    }

    private void drawCircle(Canvas canvas) {
        Paint mPaintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mMostRecentEvent) {
            mPaintCircle.setColor(DARK_GRAY);
        } else {
            mPaintCircle.setColor(LIGHT_GRAY);
        }

        // The diameter resource is halved to get the radius, centred in the view.
        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, CIRCLE_DIAMETER / 2f, mPaintCircle);
    }

}
