/*
 * Draws a horizontal capsule slider with one coloured dot per ink style and a draggable round
 * selector, and reports the style under the selector through StyleSelectedCallback. setStyles must
 * run first: it sizes the view to one diameter per style, fills the circle-centre array and
 * creates the shared paint that onDraw and drawSelector reuse. Touch handling moves mPosX, which
 * alone decides the current position, the selector's blended colour and where it is drawn.
 * Releasing inside the slider, or dragging off it, snaps the selector to the nearest centre with
 * ReturnAnimation, which rewrites mPosX on each frame and invalidates.
 */
package com.pelvobex.android.ink.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvobex.android.ink.application.InkApp;
import com.pelvobex.android.ink.R;
import com.pelvobex.lib.model.product.Ink.Style;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.graphics.ColorUtil;
import com.pelvobex.lib.view.InjectedView;

import java.util.List;

/**
 * This is the style-select slider view
 */

public class InkStyleSelectView extends InjectedView {

    /**
     * Width of one style slot in pixels, converted from CIRCLE_DIAMETER in setStyles; the view is
     * this tall and this many times the style count wide.
     */
    private float mDiameter;
    /**
     * Passed to the paint as raw pixels, not converted from dp, and also subtracted from the
     * radius so the ring stays inside the selector's slot.
     */
    private static int STROKE_WIDTH = 4;
    private Paint mPaint;

    /**
     * In dp; converted with dpToPixels when styles are set.
     */
    public static int CIRCLE_DIAMETER = 50;

    /**
     * Set by a press that starts inside the slider; together with mHasGoneOutOfBounds it limits
     * the drag-off snap to once per gesture.
     */
    private boolean mHasBeenTouched = false;
    private boolean mHasGoneOutOfBounds = false;

    private float mLastTouchX, mLastTouchY;

    /**
     * Selector centre in pixels along the slider; every position query and the drawn selector are
     * derived from mPosX.
     */
    private float mPosX, mPosY;
    private float mRadius;

    /**
     * Centre x of each style slot: one radius, then one diameter apart, e.g. 50, 150, 250 for a
     * 100 px diameter and three styles.
     */
    private float[] mStyleCircleXCoords;
    private List<Style> mStyles;

    private int mNumberOfStyles;
    /**
     * Last position reported during a drag; compared with the live position so the callback fires
     * only when the nearest slot changes.
     */
    private int mCurrentPosition = 0;

    /**
     * Overwritten on every draw with the result of getCircleColor.
     */
    private int mBlendedColor;

    private static int ANIMATION_DURATION = 300;

    private StyleSelectedCallback mCallback;

    public InkStyleSelectView(Context context) {
        super(context);
    }

    public InkStyleSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InkStyleSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Unlike the other three constructors, this one calls setStyles, so the view can draw at once;
     * the others need setStyles before the first draw or touch.
     */
    public InkStyleSelectView(Context c, List<Style> styles, StyleSelectedCallback callBack) {
        super(c);
        setStyles(styles);
        mCallback = callBack;
    }

    /**
     * Jumps straight to a slot's centre with no animation and no callback; position must index
     * into the styles.
     */
    public void setDefaultPosition(int position) {
        moveToPosition(position);
    }

    /**
     * Derived from mPosX on each call rather than from mCurrentPosition, so during a snap
     * animation it follows the moving selector.
     */
    public int getCurrentPosition() {
        return getClosestPositionInfo(mPosX).getClosestPosition();
    }

    public Style getCurrentStyle() {
        return mStyles.get(getCurrentPosition());
    }

    public Style getStyleAtPosition(int position) {
        return mStyles.get(position);
    }

    public void setOnStyleSelectedListener(StyleSelectedCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Needs at least one style, since the selector starts on the first centre. The layout is the
     * style count times the diameter in whole pixels wide, e.g. 3 styles at 100 px gives 300 by
     * 100, centred horizontally in a RelativeLayout parent.
     */
    public void setStyles(List<Style> styles) {
        this.mStyles = styles;
        this.mNumberOfStyles = styles.size();

        mDiameter = DeviceUtil.dpToPixels(InkApp.getInstance(), CIRCLE_DIAMETER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mNumberOfStyles * (int) mDiameter, (int) mDiameter);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        // Preloads each style's front preview image into Glide's disk cache so later loads of the
        // same URL can be served from it.
        for (int i = 0; i < styles.size(); i++) {
            String url = styles.get(i).getPreviewFrontUrl();
            mGlider.load(url).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
        }

        setLayoutParams(layoutParams);
        requestLayout();

        // Radius and paint are set before initStyleCircleLocations, which uses mRadius for the
        // first centre.
        mRadius = (mDiameter / 2);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initStyleCircleLocations();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Background first, then dots, then selector, so the selector covers the dot beneath it.
        drawBackground(canvas);
        drawStyleDots(canvas);

        // The paint is reset each frame because drawSelector leaves it as a fill paint in the
        // blended colour.
        mPaint.setColor(ResHelper.getColor(android.R.color.white));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(STROKE_WIDTH);

        //pulling selector back within bounds, if necessary
        float horizontalPosition = mPosX;
        // The animation's overshoot can carry mPosX past the end centres; this clamp keeps the
        // drawn circle within radius to width minus radius without changing mPosX.
        if (mPosX < mRadius) {
            horizontalPosition = mRadius;
        } else if (mPosX > mDiameter * mNumberOfStyles - mRadius) {
            horizontalPosition = mDiameter * mNumberOfStyles - mRadius;
        }

        drawSelector(canvas, horizontalPosition);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();

        //multiple pointer events - just need the primary in this case
        int action = ev.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only a press inside the capsule, with 15 dp of slack above and below, arms the
                // drag-off snap and seeds the last touch point.
                if (isWithinBounds(x, y)) {
                    //first press
                    mHasBeenTouched = true;
                    mLastTouchX = x;
                    mLastTouchY = y;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float pressMargin = DeviceUtil.dpToPixels(InkApp.getInstance(), 15);
                // The drag hit test uses the selector's own span, mPosX plus or minus the radius,
                // not the whole slider, so the finger must stay over the selector; vertically it
                // allows 15 dp beyond the slot.
                if (x > mPosX - mRadius && x < mPosX + mRadius && y < mDiameter + pressMargin && y > 0 - pressMargin) {
                    //within bounds - track movement
                    float dx = x - mLastTouchX;
                    float dy = y - mLastTouchY;
                    //limit horizontal movement:
                    mPosX += dx;
                    // After adding the finger's horizontal delta, mPosX is held between the first
                    // and last centres, e.g. 50 to 250 for three 100 px slots.
                    if (mPosX < mRadius) {
                        mPosX = mRadius;
                    }
                    if (mPosX > mDiameter * mNumberOfStyles - mRadius) {
                        mPosX = mDiameter * mNumberOfStyles - mRadius;
                    }
                    mPosY += dy;
                    invalidate();

                    // Example with 100 px slots: dragging from 140 to 210 moves the position from
                    // 1 to 2 and fires the callback once with style 2.
                    int tempPos = getCurrentPosition();
                    if (tempPos != mCurrentPosition) {
                        //position changed
                        mCurrentPosition = tempPos;
                        //notify the callback
                        mCallback.onStyleSelected(getStyleAtPosition(tempPos), tempPos);
                    }

                    mLastTouchX = x;
                    mLastTouchY = y;
                } else if (!mHasGoneOutOfBounds && mHasBeenTouched) {
                    mHasBeenTouched = false;
                    mHasGoneOutOfBounds = true;
                    // This will only run once
                    //finger has left the selector's bounds, snap back to nearest spot
                    animateToPosition(x);
                }
                break;
            case MotionEvent.ACTION_UP:
                mHasGoneOutOfBounds = false;
                // On release the target is the slot under the finger, not under the selector, so
                // tapping a dot also sends the selector there.
                if (isWithinBounds(x, y)) {
                    animateToPosition(x);
                }
                break;
        }

        // Consuming ACTION_DOWN is what keeps the later MOVE and UP events of the gesture coming
        // to this view.
        return true; // TRUE: we handled the event
    }

    private class ClosestPositionInfo {
        private int closestPosition = 0;
        private int delta = 0;

        public int getDelta() {
            return delta;
        }

        public void setDelta(int delta) {
            this.delta = delta;
        }

        public int getClosestPosition() {
            return closestPosition;
        }

        public void setClosestPosition(int closestPosition) {
            this.closestPosition = closestPosition;
        }
    }

    /**
     * Returns the first slot whose centre lies within one radius of posX, with delta as posX minus
     * that centre, rounded. A point exactly between two slots, e.g. 100 with centres 50 and 150,
     * goes to the left slot with delta 50. Since the slots tile 0 to the full width, only points
     * outside that range reach the fallback: past the end gives the last slot, below zero keeps
     * slot 0 with delta 0.
     */
    private ClosestPositionInfo getClosestPositionInfo(float posX) {
        ClosestPositionInfo closestPositionInfo = new ClosestPositionInfo();

        for (int i = 0; i < mStyleCircleXCoords.length; i++) {
            if (Math.abs(posX - mStyleCircleXCoords[i]) <= mRadius) {
                closestPositionInfo.setClosestPosition(i);
                closestPositionInfo.setDelta(Math.round(posX - mStyleCircleXCoords[i]));
                return closestPositionInfo;
            }
        }

        // no circle within range: positions at or past the last circle fall back to the last style
        if (posX >= mDiameter * (mNumberOfStyles - 1)) {
            closestPositionInfo.setClosestPosition(mNumberOfStyles - 1);
            closestPositionInfo.setDelta(Math.round(posX - mStyleCircleXCoords[mNumberOfStyles - 1]));
        }

        return closestPositionInfo;
    }

    /**
     * creates an array of style circle center locations-
     * NOTE, X is each of the odd multiples of mRadius
     */
    private void initStyleCircleLocations() {
        // Centres start at one radius and step by one diameter, matching the dot positions in
        // drawStyleDots; the selector is then placed on slot 0.
        float increment = mRadius;
        mStyleCircleXCoords = new float[mNumberOfStyles];

        for (int i = 0; i < mStyleCircleXCoords.length; i++) {
            mStyleCircleXCoords[i] = increment;
            increment += mDiameter;
        }
        mPosX = mStyleCircleXCoords[0];
    }

    /**
     * this is drawn before the selector so the selected circle stays in front of the dots
     *
     * @param canvas is the canvas to draw on
     */
    private void drawStyleDots(Canvas canvas) {
        //draw each of the dots which represent the styles available
        for (int i = 0; i < mNumberOfStyles; i++) {
            Style style = mStyles.get(i);

            Paint mGreenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mGreenPaint.setStyle(Paint.Style.FILL);
            mGreenPaint.setColor(checkIfColorlessStyle(style.getSwatchColor()));
            // The dot centre equals mStyleCircleXCoords[i]; its radius is a tenth of the diameter.
            canvas.drawCircle((mDiameter / 2) + (i * mDiameter), mDiameter / 2, (mDiameter / 10), mGreenPaint);
        }
    }

    /**
     * White swatches are shown as a light grey; getCircleColor uses the same mapping, so dots and
     * selector colours agree.
     */
    private int checkIfColorlessStyle(int color) {
        if (color == Color.WHITE) {
            return ResHelper.getColor(R.color.lightest_gray);
        } else {
            return color;
        }
    }

    private void drawBackground(Canvas canvas) {
        // The slider background is a capsule-shaped path with rounded ends spanning all styles.

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(ResHelper.getColor(R.color.lightest_gray3));
        mPaint.setStyle(Paint.Style.FILL);

        Path path = new Path();
        RectF oval = new RectF();
        oval.set(0, 0, mDiameter, mDiameter);
        // The left arc starts at 90 degrees, the bottom since angles run clockwise with y pointing
        // down, and sweeps to the top; a line runs along the top to the right arc, which sweeps
        // from -90 back to the bottom, and the last line returns along the bottom. The result is a
        // capsule as wide as all slots and one diameter tall.
        path.arcTo(oval, 90, 180);

        path.rLineTo((mNumberOfStyles - 1) * mDiameter, 0);
        oval = new RectF();
        oval.set((mNumberOfStyles - 1) * mDiameter, 0, (mNumberOfStyles) * mDiameter, mDiameter);
        path.arcTo(oval, -90, 180);
        path.rLineTo((mNumberOfStyles - 1) * mDiameter * -1, 0);

        canvas.drawPath(path, mPaint);
    }

    private boolean isWithinBounds(float x, float y) {
        float pressMargin = DeviceUtil.dpToPixels(InkApp.getInstance(), 15);
        // Same 15 dp vertical slack as the drag test; horizontally it spans the whole capsule.
        return x > 0 && x < mDiameter * mNumberOfStyles && y < mDiameter + pressMargin && y > -pressMargin;
    }

    private int getCircleColor() {
        // blend the color of the nearest style with its neighbour on the side the selector leans toward,
        // weighted by the selector's offset from the nearest circle

        ClosestPositionInfo closestPositionInfo = getClosestPositionInfo(mPosX);

        int closestStylePosition = closestPositionInfo.getClosestPosition();
        int secondPosition;
        int delta = closestPositionInfo.getDelta();
        //determine whether its to the left or right
        if (delta < 0) {
            secondPosition = closestStylePosition - 1;
        } else {
            secondPosition = closestStylePosition + 1;
        }

        // At either end there is no neighbour, so the style blends with itself.
        if (secondPosition >= mStyles.size() || secondPosition < 0) {
            secondPosition = closestStylePosition;
        }
        float fraction;

        int colorV1 = checkIfColorlessStyle(mStyles.get(closestStylePosition).getSwatchColor());
        int colorV2 = checkIfColorlessStyle(mStyles.get(secondPosition).getSwatchColor());

        //if the delta is negative, the previous dot is on the left. check each case, compute
        if (delta < 0) {
            delta += mDiameter;
            int temp = colorV2;
            colorV2 = colorV1;
            colorV1 = temp;
        }

        fraction = delta / mDiameter;
        return ColorUtil.blendColors(colorV1, colorV2, fraction);
    }

    private void drawSelector(Canvas canvas, float horizontalPosition) {
        // The colour is recomputed from mPosX, then the same circle is drawn three ways: a white
        // filled disc, a ring in the blended colour at the stroke width, and a small filled dot of
        // a fifth of the radius.
        mBlendedColor = getCircleColor();
        //mPaint is set in onDraw as a white fill paint with the stroke width

        canvas.drawCircle(horizontalPosition, mRadius, mRadius - STROKE_WIDTH, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mBlendedColor);

        canvas.drawCircle(horizontalPosition, mRadius, mRadius - STROKE_WIDTH, mPaint);

        mPaint.setColor(mBlendedColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(horizontalPosition, mRadius, Math.round(mRadius / 5), mPaint);
    }

    private void moveToPosition(int position) {
        // position must be a valid slot index; it is not clamped.
        float positionsXPos = mStyleCircleXCoords[position];
        mPosX = positionsXPos;
        invalidate();
    }

    private void animateToPosition(float xCoord) {
        // The callback fires at once with the target slot, before the animation has moved the
        // selector.
        int closestPos = getClosestPositionInfo(xCoord).getClosestPosition();
        //notify the callback in any case, as this may be the first action which brings us to valid position:
        mCallback.onStyleSelected(mStyles.get(closestPos), closestPos);

        //create new animation to return to a circle position
        ReturnAnimation anim = new ReturnAnimation(xCoord);
        startAnimation(anim);
    }

    private class ReturnAnimation extends Animation {

        private float mInitialPos;
        private int mPositionToSpringTo;
        private float mClosestPositionX;
        private float mDelta;

        /**
         * The start is mPosX when the animation is created and the target is recomputed from the
         * pressed x; overshoot tension 0.2 lets the selector pass the target slightly before
         * settling, which onDraw's clamp hides at the ends.
         */
        public ReturnAnimation(float pressedPosition) {
            setDuration(ANIMATION_DURATION);
            setInterpolator(new OvershootInterpolator(0.2f));
            mInitialPos = mPosX;
            mPositionToSpringTo = getClosestPositionInfo(pressedPosition).getClosestPosition();
            mClosestPositionX = mStyleCircleXCoords[mPositionToSpringTo];
            mDelta = mClosestPositionX - mInitialPos;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // From 170 toward centre 150, delta is -20; at interpolated time 0.5 mPosX is 160.
            mPosX = mInitialPos + (mDelta * interpolatedTime);
            invalidate();
        }
    }

    public interface StyleSelectedCallback {
        void onStyleSelected(Style style, int position);
    }
}
