/*
 * Draws an ImageView as a filled circle with a ring that grows from behind it while pressed and
 * shrinks on release. onSizeChanged sets the center and radii, initAttributes and setColor set the
 * paints, and setPressed starts an ObjectAnimator that writes animationProgress, which onDraw adds
 * to the ring radius before drawing the image on top.
 */
package com.pelvobex.libcommons.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.pelvobex.libcommons.R;

public class CircleButton extends ImageView {

    private int color = Color.BLACK;
    private int baseColor = Color.BLACK;
    private int strokeWidth;
    private int centerX;
    private int centerY;
    private int radius;
    private int innerRadius;
    private Paint strokePaint;
    private Paint fillPaint;

    // Focus ring and pressed animations
    private ObjectAnimator animator;
    /**
     * Ring growth in pixels, from 0 at rest up to strokeWidth when fully pressed.
     */
    private float animationProgress;

    // Colors for various ring locations/states
    private int pressedColor;

    public CircleButton(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // fillPaint is created only in initAttributes, so this guards calls that arrive before it
        // has run.
        if (fillPaint != null) {
            fillPaint.setColor(pressed ? pressedColor : color);
        }

        // Do focus ring animations
        if (pressed) {
            animateRingIn();
        } else {
            animateRingOut();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the radius: with width 100, height 60 and strokeWidth 12,
        // innerRadius is 12, so the resting ring spans 6 to 18 under the fill of radius 18, and at
        // progress 12 it spans 18 to 30, the view edge.
        canvas.drawCircle(centerX, centerY, innerRadius + animationProgress,
                strokePaint);
        canvas.drawCircle(centerX, centerY, radius - strokeWidth, fillPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth,
                                 int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        centerX = width / 2;
        centerY = height / 2;
        radius = Math.min(width, height) / 2;
        int strokeWidth2 = this.strokeWidth / 2;
        innerRadius = radius - this.strokeWidth - strokeWidth2;
    }

    public float getAnimationProgress() {
        return animationProgress;
    }

    /**
     * ObjectAnimator finds this setter and its getter by the name "animationProgress", so renaming
     * either stops the animation; invalidate redraws each frame.
     */
    public void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        pressedColor = lightenColor(this.color, 10);
        fillPaint.setColor(this.color);
        strokePaint.setColor(this.color);
        // Paint.setColor replaces alpha, so this 75-of-255 transparency lasts only until the next
        // color change on strokePaint.
        strokePaint.setAlpha(75);
        invalidate();
    }

    private void animateRingOut() {
        strokePaint.setColor(pressedColor);
        animator.setFloatValues(strokeWidth, 0f);
        animator.start();
    }

    private void animateRingIn() {
        strokePaint.setColor(Color.WHITE);
        // Starting from the current progress lets a press that interrupts a release continue from
        // where the ring is.
        animator.setFloatValues(animationProgress, strokeWidth);
        animator.start();
    }

    public void setFocusPaint(boolean focus){
        if (!focus) {
            strokePaint.setColor(Color.WHITE);
        } else {
            strokePaint.setColor(pressedColor);
        }
        invalidate();
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        setFocusable(true);

        // Setup the view for our custom drawing
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setClickable(true);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);

        // A 4dp default converted to pixels, replaced below by the strokeWidth attribute when
        // given.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        int baseColor = Color.BLACK;

        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet,
                    R.styleable.CircleButton);

            baseColor = a.getColor(R.styleable.CircleButton_color,
                    Color.BLACK);

            // The baseColor attribute defaults to the color attribute, so with neither set both
            // are black.
            this.baseColor = a.getColor(R.styleable.CircleButton_baseColor,
                    baseColor);

            strokeWidth = (int) a.getDimension(R.styleable.CircleButton_strokeWidth,
                    strokeWidth);

            a.recycle();
        }

        // Must run after this.baseColor is read, because setColor derives pressedColor from it.
        setColor(baseColor);
        strokePaint.setStrokeWidth(strokeWidth);

        int animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        animator = ObjectAnimator.ofFloat(this, "animationProgress", new float[]{0f, 0f});
        animator.setDuration(animationDuration);
    }

    /**
     * Reads the baseColor field, raising each RGB channel by factor, capped at 255, and keeping
     * its alpha; with black and factor 10 this gives 0xFF0A0A0A.
     */
    private int lightenColor(int color, int factor) {
        int alpha = Math.min(255, Color.alpha(baseColor));
        int red = Math.min(255, Color.red(baseColor) + factor);
        int green = Math.min(255, Color.green(baseColor) + factor);
        int blue = Math.min(255, Color.blue(baseColor) + factor);
        return Color.argb(alpha, red, green, blue);
    }

}
