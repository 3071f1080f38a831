/*
 * Draws a horizontal stroke in the theme color across the view, with a V-shaped notch dipping down
 * at indicatorX. The constructor reads layout_width and layout_height as pixel dimensions, and
 * initPaint reapplies them as RelativeLayout params before setting up the stroke paint.
 * setIndicatorX either moves the notch at once and redraws, or starts a PositionAnimation. That
 * animation steps indicatorX from its current value to the target over 300 ms with a slight
 * overshoot, redrawing on every frame.
 */
package com.pelvobex.cardslib.screens.cardcustomize;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;

public class CardTierSelectorLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These static sizes are read once, when the class is first used. The stroke is 1.75 times the
     * line-width dimension.
     */
    private static final float STROKE_WIDTH = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.tier_selector_line_width)*1.75f;
    private static final float ARROW_WIDTH = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.tier_selector_arrow_width);
    private static final float ARROW_HEIGHT = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.tier_selector_arrow_height);

    private int viewWidth;
    private int viewHeight;
    /**
     * The x position of the arrow tip in view pixels. It starts at 0 until setIndicatorX is
     * called.
     */
    private float indicatorX;

    public CardTierSelectorLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[] {android.R.attr.layout_width /* 0 */,
                        android.R.attr.layout_height /* 1 */});
        // Only an explicit dimension is expected here; if the attribute is absent, the size is 0.
        viewWidth = a.getDimensionPixelSize(0, 0);
        viewHeight = a.getDimensionPixelSize(1, 0);
        a.recycle();
        initPaint();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawIndicator(canvas);
    }

    private void drawIndicator(Canvas canvas) {
        // The line runs half a stroke below the top so the stroke's upper edge sits at y = 0. For
        // example, with a 7 px stroke, a 20 px arrow and indicatorX 100, the path goes along y =
        // 3.5 to x = 90, down to (100, 3.5 + ARROW_HEIGHT), back up at x = 110, then on to
        // viewWidth.
        float strokeRadius = STROKE_WIDTH/2;
        float arrowRadius = ARROW_WIDTH/2;

        Path path = new Path();
        path.moveTo(0, strokeRadius);
        path.lineTo(indicatorX-arrowRadius, strokeRadius);
        path.lineTo(indicatorX, strokeRadius+ARROW_HEIGHT);
        path.lineTo(indicatorX+arrowRadius, strokeRadius);
        // The line ends at the width read from attributes, not at the measured width.
        path.lineTo(viewWidth, strokeRadius);
        canvas.drawPath(path, paint);
    }

    private void initPaint() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
        setLayoutParams(params);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ResourceHelper.getThemeColor(getContext()));
    }

    /**
     * With animate set, the field is not assigned here; it changes frame by frame in
     * applyTransformation and reaches the target at the end.
     */
    public void setIndicatorX(float indicatorX, boolean animate) {
        if(animate) {
            PositionAnimation animation = new PositionAnimation(indicatorX);
            animation.setDuration(300);
            animation.setInterpolator(new OvershootInterpolator(0.3f));
            startAnimation(animation);

        } else {
            this.indicatorX = indicatorX;
            invalidate();
        }
    }

    private class PositionAnimation extends Animation {

        private float delta;
        private float startX;

        /**
         * The start is captured when the animation is built, so an animation started mid-way
         * through another begins from the current intermediate position.
         */
        public PositionAnimation(float finalX) {
            startX = indicatorX;
            delta = finalX - startX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The overshoot interpolator lets interpolatedTime go briefly above 1, so the tip
            // passes the target slightly before it settles. From 0 toward 200, an interpolated
            // time of 0.5 puts the tip at 100.
            indicatorX = startX + (delta * interpolatedTime);
            invalidate();
        }
    }
}
