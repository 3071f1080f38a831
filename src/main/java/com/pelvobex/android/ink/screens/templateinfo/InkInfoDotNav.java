/*
 * Draws a row of dots, one centred in each equal-width segment of the view, filled with the theme
 * color for the selected dot. animateToDot records the old and new index and runs a 200 ms
 * animation whose progress grows the new dot's fill while shrinking the old one's. Touches map the
 * x position to a segment and report that index through OnDotSelectedListener without changing the
 * selection themselves. setNumberOfDots must be given a positive count before drawing or touch,
 * since both divide the width by it. setRadius must come after layout params exist, because it
 * sets the height and is what installs the touch listener.
 */
package com.pelvobex.android.ink.screens.templateinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.pelvobex.android.ink.R;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;

public class InkInfoDotNav extends View implements View.OnTouchListener {

    public interface OnDotSelectedListener {
        public void onDotSelected(int index);
    }

    /**
     * Divisor in onDraw and onTouch, so it must be positive before either runs.
     */
    private int numberOfDots;
    private int selectedIndex;
    private int previousIndex;
    /**
     * Runs from 0 to 1 as the animation advances, driving both the growing and the shrinking fill.
     */
    private float animationProgress;

    private Paint strokePaint, fillPaint;
    private int radius;
    private OnDotSelectedListener dotSelectedCallback;

    public InkInfoDotNav(Context context) {
        super(context);
        initPaints();
    }

    public InkInfoDotNav(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public InkInfoDotNav(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Both paints use the theme color; the outline is 2 dp wide.
        strokePaint.setStrokeWidth(DeviceUtils.dipToPx(getContext(), 2));
        strokePaint.setColor(ResourceHelper.getThemeColor(getContext()));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ResourceHelper.getThemeColor(getContext()));

    }

    public void setNumberOfDots(int number) {
        numberOfDots = number;
    }

    public void setRadius(int radius) {
        this.radius = radius;

        int verticalPadding = ResourceHelper.getDimensionPixelOffset(R.dimen.content_padding);
        // For example, a radius of 10 with a padding of 16 gives a height of 52. getLayoutParams
        // must not be null here, so the view needs params first.
        getLayoutParams().height = 2 * radius + 2 * verticalPadding;

        setOnTouchListener(this);
    }

    public void animateToDot(int index) {
        // The old selection is kept so onDraw can shrink its fill while the new one grows.
        previousIndex = selectedIndex;
        selectedIndex = index;
        startAnimation(new ProgressAnimation());
    }

    private class ProgressAnimation extends Animation {

        public ProgressAnimation() {
            setDuration(200);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Storing the progress and invalidating makes each animation frame redraw the dots.
            animationProgress = interpolatedTime;
            invalidate();
        }

    }

    public void setDotSelectedCallback(OnDotSelectedListener callback) {
        this.dotSelectedCallback = callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Integer division: a width of 300 with 4 dots gives segments of 75 and centres at 37,
        // 112, 187 and 262. Any leftover pixels sit at the right edge.
        int segmentLength = getWidth() / numberOfDots;
        for (int i = 0; i < numberOfDots; i++) {

            float centerX = Math.round(segmentLength * i + (segmentLength/2));

            // Draw background circle
            canvas.drawCircle(centerX, getHeight()/2, radius, strokePaint);

            // Animate from background to foreground depending on the dot being animated in or out.
            if (i == selectedIndex) {
                // The fill radius reaches twice the outline radius, so at full progress it covers
                // the outline.
                canvas.drawCircle(centerX, getHeight()/2, 2 * radius * animationProgress, fillPaint);
            }
            // When the same dot is chosen again, both fills are drawn and the dot stays fully
            // filled throughout.
            if (i == previousIndex) {
                canvas.drawCircle(centerX, getHeight()/2, 2 * radius * ( 1 - animationProgress), fillPaint);
            }

        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Picks the first segment whose right edge lies past the touch x. A touch in the leftover
        // pixels beyond the last segment reports nothing. Returning false leaves the event
        // unconsumed.
        int segmentLength = getWidth() / numberOfDots;
        for (int i = 0; i < numberOfDots; i++) {
            if (event.getX() < segmentLength * (i+1)) {
                if (dotSelectedCallback != null) {
                    dotSelectedCallback.onDotSelected(i);
                }
                break;
            }
        }

        return false;
    }
}
