/*
 * Draws a horizontal track with one dot per step and a draggable knob, and reports the selected
 * step index to a listener. setup derives all geometry from the layout params: the track is inset
 * by half the height on each side and the dots are spaced evenly across the remaining width. While
 * the finger drags the knob, index changes are reported as the knob crosses midpoints between
 * dots; on release the knob is animated to the nearest dot by SnapAnimation and the final index is
 * reported. setNewSize reruns setup for a new step count and keeps the selection on a valid dot.
 */
package com.pelvobex.lib.screens.bulk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;

/**
 * View to show the slider on the bulk screen - this slider does NOT change the screen,
 * it simply notifies the parent of the newly selected index
 */
public class BulkSliderView
        extends View {

    private static final int strokeWidth = ResourceUtils.getDimensionOffset(AppResources.DimenRes.bulkSliderStrokeWidth);
    private final int shadowRadius = ResourceUtils.getDimensionOffset(AppResources.DimenRes.bulkSliderShadowRadius);
    private Paint trackPaint;
    private Paint dotPaint;
    private Paint knobPaint;

    private int selectedIndex = 0;
    private float[] dotPositions;

    private int stepCount;
    private int width, height;
    private int padding;
    private float knobX;
    private int spacing;

    private boolean dragging;

    private OnPositionChangeListener listener;

    public BulkSliderView(final Context context, final int stepCount, final ViewGroup.LayoutParams params, final OnPositionChangeListener listener) {
        super(context);

        // Software rendering is used so that the shadow layer set on knobPaint is drawn around the
        // circle.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        setLayoutParams(params);

        this.listener = listener;
        this.stepCount = stepCount;

        setup();
    }

    private void setup() {
        dotPositions = new float[stepCount];

        // Geometry comes from the layout params, not the measured size, so params must be set
        // before setup runs, as the constructor does.
        height = getLayoutParams().height;
        padding = height / 2;
        knobX = padding;

        width = getLayoutParams().width - (padding * 2);
        // Example: params 300 by 40 give padding 20, usable width 260; with 5 steps spacing is 65
        // and the dots sit at 20, 85, 150, 215 and 280. Integer division can leave the last dot a
        // few pixels short of the track end.
        spacing = width / (stepCount - 1);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(Color.parseColor("#dddddd"));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.parseColor("#aaaaaa"));
        dotPaint.setStyle(Paint.Style.FILL);

        knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        knobPaint.setStyle(Paint.Style.FILL);
        knobPaint.setColor(Color.WHITE);
        knobPaint.setShadowLayer(shadowRadius, 0, shadowRadius / 2, Color.parseColor("#77000000"));

        setWillNotDraw(false);

        for (int i = 0; i < stepCount; i++) {
            dotPositions[i] = (padding + spacing * i);
        }

        // The listener hears the current index on every setup, including during construction and
        // on each setNewSize.
        listener.onPositionChanged(selectedIndex);
    }

    public void setNewSize(final int size) {
        stepCount = size;

        // Shrinking the step count pulls the selection onto the new last dot, e.g. index 4 with
        // size 3 becomes 2.
        if (selectedIndex >= size) {
            selectedIndex = size - 1;
        }

        setup();

        // setup resets knobX to the first dot, so the knob is moved back onto the kept selection
        // here.
        knobX = dotPositions[selectedIndex];

        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        canvas.drawLine(padding, padding, getWidth() - padding, padding, trackPaint);

        for (int i = 0; i < stepCount; i++) {
            canvas.drawCircle(dotPositions[i], padding, strokeWidth / 2, dotPaint);
        }

        // The knob radius leaves room for the shadow inside the view height; the small inner
        // circle marks the knob center.
        canvas.drawCircle(knobX, height / 2, padding - shadowRadius, knobPaint);
        canvas.drawCircle(knobX, height / 2, strokeWidth / 2, dotPaint);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                final float x = event.getX();

                // A drag only starts when the press lands within one padding width of the knob
                // center.
                if (x > knobX - padding && x < knobX + padding) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float newX = event.getX();
                    if (newX < dotPositions[0]) {
                        newX = dotPositions[0];
                    }
                    else if (newX > dotPositions[stepCount - 1]) {
                        newX = dotPositions[stepCount - 1];
                    }

                    knobX = newX;

                    final int oldSelectedIndex = selectedIndex;
                    // The index is the nearest dot: with padding 20 and spacing 65, x = 120 gives
                    // 100 / 65 = 1.54, which rounds to 2.
                    selectedIndex = Math.round((newX - padding) / spacing);
                    if (selectedIndex >= stepCount) {
                        selectedIndex = stepCount - 1;
                    }
                    else if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }

                    if (oldSelectedIndex != selectedIndex) {
                        listener.onPositionChanged(selectedIndex);
                    }

                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // This branch runs whether or not a drag began, so a tap anywhere on the view also
                // snaps to the nearest dot and notifies the listener.
                float lastX = event.getX();

                if (lastX < dotPositions[0]) {
                    lastX = dotPositions[0];
                }
                else if (lastX > dotPositions[stepCount - 1]) {
                    lastX = dotPositions[stepCount - 1];
                }

                // x is already clamped to the first dot, so the rounded value is never negative.
                selectedIndex = Math.abs(Math.round((lastX - padding) / spacing));

                startAnimation(new SnapAnimation());

                listener.onPositionChanged(selectedIndex);

                dragging = false;

                break;
        }

        return true;
    }

    /**
     * Animation for animating the knob into position on the slider after a drag
     */
    private class SnapAnimation
            extends Animation {

        private float startX;
        private float targetX;
        private float delta;

        /**
         * Start and target are captured at construction, after selectedIndex has been updated for
         * the release point.
         */
        public SnapAnimation() {
            startX = knobX;
            targetX = dotPositions[selectedIndex];
            delta = targetX - startX;

            // The overshoot carries the knob slightly past its dot before it settles, over 200
            // milliseconds.
            setInterpolator(new OvershootInterpolator(0.4f));
            setDuration(200);
        }

        @Override
        protected void applyTransformation(final float interpolatedTime, final Transformation t) {
            // Each animation frame moves the knob a share of the distance and redraws; onDraw
            // reads knobX directly.
            knobX = startX + (interpolatedTime * delta);
            invalidate();
        }
    }

    public interface OnPositionChangeListener {
        void onPositionChanged(int newPosition);
    }
}
