package com.pelvobex.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.NumberPicker;

/**
 * A number picker for quantities whose divider lines can be given a colour, and which can be given a tap so
 * that its formatter is applied to the value shown before the first real touch.
 */
public class QuantityNumberPicker extends NumberPicker {

    private Paint mDividerPaint;

    public QuantityNumberPicker(Context context) {
        super(context);
    }

    public QuantityNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDividerColor(int color) {
        mDividerPaint = new Paint();
        mDividerPaint.setColor(color);
        mDividerPaint.setStrokeWidth(2f);
        invalidate();
    }

    /**
     * Draws the two lines around the selected value in the divider colour, when one is set.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDividerPaint != null) {
            float top = getHeight() / 3f;
            float bottom = getHeight() * 2f / 3f;
            canvas.drawLine(0, top, getWidth(), top, mDividerPaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, mDividerPaint);
        }
    }

    /**
     * Sends a tap (down and up) to the picker's centre.
     */
    public void triggerTouch() {
        long now = SystemClock.uptimeMillis();
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        dispatchTouchEvent(down);
        dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
