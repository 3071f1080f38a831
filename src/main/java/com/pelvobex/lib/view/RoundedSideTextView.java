/*
 * Draws a filled pill shape, inset by a small margin, behind its text, and can trace the same path
 * again as a 3px outline. The fill color starts at 0, which is fully transparent, so no shape
 * shows until setColor is called. The superclass paints the text afterwards, on top of the shape.
 */
package com.pelvobex.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pelvobex.lib.util.device.DeviceUtil;

public class RoundedSideTextView extends AppCompatTextView {
    private int mColor;
    private boolean mEnableStroke;
    private int mStrokeColor;
    private int margin = (int) DeviceUtil.dpToPixels(getContext(), 2);
    /**
     * margin / 2 is integer division, so the value is already truncated before Math.round sees it;
     * e.g. a 5px margin gives 2.
     */
    private int marginHalf = Math.round(margin / 2);

    public RoundedSideTextView(Context context) {
        super(context);
        mColor = 0;
        mEnableStroke = false;
        mStrokeColor = 0;
    }

    public RoundedSideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColor = 0;
        mEnableStroke = false;
        mStrokeColor = 0;
    }

    public RoundedSideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mColor = 0;
        mEnableStroke = false;
        mStrokeColor = 0;
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public void enableStroke(boolean enableStroke) {
        // Unlike setColor this does not invalidate, so the change appears only at the next redraw;
        // setStrokeColor behaves the same way.
        mEnableStroke = enableStroke;
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = this.getMeasuredWidth() - margin;
        int h = this.getMeasuredHeight() - margin;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mColor);
        paint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        //left
        RectF left = new RectF();
        // Every rectangle is shifted by half the margin to centre the shape; e.g. a 100x40 view
        // with a 2px margin gives w=98, h=38, a left circle over x 1..39 and a right one over x
        // 61..99.
        left.set(marginHalf, marginHalf, h + marginHalf, h + marginHalf );
        path.arcTo(left, 90, 180);

        //center
        path.rLineTo((w - h), 0);

        //Right
        RectF right = new RectF();
        right.set((w - h) + marginHalf, marginHalf, w + marginHalf, h + marginHalf );
        path.arcTo(right, -90, 180);

        //Center
        path.rLineTo((float) ((w - h) * -1), 0);
        canvas.drawPath(path, paint);
        if (mEnableStroke) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(mStrokeColor);
            // The stroke is centred on the path, so it extends 1.5px beyond the filled area.
            paint.setStrokeWidth(3);
            paint.setDither(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setAntiAlias(true);
            canvas.drawPath(path, paint);
        }
        super.onDraw(canvas);
    }
}
