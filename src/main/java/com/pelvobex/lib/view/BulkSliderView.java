/*
 * A horizontal option slider drawn on a canvas: evenly spaced dots sit on a gray line, and the
 * user drags a white, shadowed knob that snaps to the nearest dot when released. All geometry
 * comes from the layout params given to the constructor. The height sets the knob radius, and the
 * width minus two radii is split into mSize - 1 equal gaps. The callback gets the selected index
 * on every init, each time a drag crosses to a different nearest dot, and on every release.
 * setNewSize rebuilds the geometry and keeps the selection in range.
 */
package com.pelvobex.lib.view;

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

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ResHelper;

public class BulkSliderView extends View {

    /**
     * Used as the line width and also as the dot diameter, since every dot is drawn with radius
     * STROKE_WIDTH / 2.
     */
    private final static int STROKE_WIDTH = ResHelper.getDimenPixelSize(R.dimen.bulk_selector_line_stroke_width);
    /**
     * Serves as both the shadow blur radius and the amount the knob is shrunk, so the knob and its
     * shadow fit inside the view height.
     */
    private final int        SHADOW_DISTANCE = ResHelper.getDimenPixelSize(R.dimen.bulk_selector_shadow_distance);

    private Paint mPaintLine;
    private Paint mPaintDot;
    private Paint mPaintCircle;

    /**
     * Knob centre x; init resets it to the first dot (x = mCircleRadius).
     */
    private float mXPos;

    /**
     * Set only when ACTION_DOWN lands within one radius of the knob horizontally, so drags that
     * start elsewhere do not move it.
     */
    private boolean mFollowTouch;
    private int     mCircleRadius;

    private int mLineLength;
    private int mNodeBounds;

    private int   mHeight;
    private int   mSize;
    /**
     * Centre x of each dot, indexed by option.
     */
    private float[] mBulkOptionXCoords;

    private int mCurrentClosestNode = 0;

    private BulkSliderCallback mCallback;

    public interface BulkSliderCallback {

        void onNewOptionSelected(int index);

    }

    /**
     * init reads width and height straight from these params, so they must be set first and should
     * be pixel sizes rather than MATCH_PARENT or WRAP_CONTENT.
     */
    public BulkSliderView(Context context, int numberOfOptions, ViewGroup.LayoutParams layoutParams, BulkSliderCallback callback) {
        super(context);
        // Shadow layers on shapes are not drawn by hardware acceleration on many API levels, so a
        // software layer keeps the knob shadow visible.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setLayoutParams(layoutParams);
        mCallback = callback;
        mSize = numberOfOptions;
        init();
    }

    /**
     * Rebuilds the paints, the geometry and the dot array, and ends by reporting the current node
     * to the callback, so every setNewSize also fires the callback.
     */
    private void init() {

        mBulkOptionXCoords = new float[mSize];

        mHeight = getLayoutParams().height;
        mCircleRadius = mHeight / 2;
        mXPos = mCircleRadius;

        mLineLength = getLayoutParams().width - (2 * mCircleRadius);
        mNodeBounds = mLineLength / (mSize - 1);

        mPaintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintLine.setColor(Color.parseColor("#dddddd"));
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setStrokeWidth(STROKE_WIDTH);

        mPaintDot = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintDot.setColor(Color.parseColor("#aaaaaa"));
        mPaintDot.setStyle(Paint.Style.FILL);

        mPaintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircle.setStyle(Paint.Style.FILL);
        mPaintCircle.setColor(Color.WHITE);
        mPaintCircle.setShadowLayer(SHADOW_DISTANCE, 0, SHADOW_DISTANCE / 2, Color.parseColor("#77000000"));

        setWillNotDraw(false);

        for (int i = 0; i < mSize; ++i) {
            mBulkOptionXCoords[i] = mCircleRadius + (mNodeBounds * i);
        }

        //call with default state
        mCallback.onNewOptionSelected(mCurrentClosestNode);

    }

    public void setNewSize(final int size) {
        mSize = size;
        if (mCurrentClosestNode >= mSize) {
            mCurrentClosestNode = mSize - 1;
        }
        init();
        // Needed because init moved the knob back to the first dot; this jumps it to the kept
        // selection without animating.
        mXPos = mBulkOptionXCoords[mCurrentClosestNode];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The line runs at y = radius, the vertical centre, from the first dot to the width minus
        // one radius.
        canvas.drawLine(mCircleRadius, mCircleRadius, getWidth() - mCircleRadius, mCircleRadius, mPaintLine);

        for (int i = 0; i < mSize; ++i) {
            canvas.drawCircle(mBulkOptionXCoords[i], mCircleRadius, STROKE_WIDTH / 2, mPaintDot);
        }

        // The knob radius is reduced by the shadow distance so that the shadow, offset downward by
        // half that distance, stays inside the view.
        canvas.drawCircle(mXPos, mHeight / 2, mCircleRadius - SHADOW_DISTANCE, mPaintCircle);
        canvas.drawCircle(mXPos, mHeight / 2, STROKE_WIDTH / 2, mPaintDot);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float xpos = event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only x is tested, so a press anywhere in the knob's column starts a drag.
                if (xpos > mXPos - mCircleRadius && xpos < mXPos + mCircleRadius) {
                    mFollowTouch = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mFollowTouch) {
                    // The knob is kept between the first and last dots while the finger may move
                    // beyond them.
                    if (xpos < mBulkOptionXCoords[0]) {
                        mXPos = mBulkOptionXCoords[0];
                    } else if (xpos > mBulkOptionXCoords[mSize - 1]) {
                        mXPos = mBulkOptionXCoords[mSize - 1];
                    } else {
                        mXPos = xpos;
                    }
                    int tempClosestNode = mCurrentClosestNode;
                    // The nearest node comes from the raw touch x, which can lie outside the dots,
                    // hence the clamp below. Example: radius 20, gap 86, x 150 gives 130 / 86 =
                    // 1.51, which rounds to node 2.
                    mCurrentClosestNode = Math.round((xpos - mCircleRadius) / mNodeBounds);
                    if (mCurrentClosestNode >= mSize) {
                        mCurrentClosestNode = mSize - 1;
                    } else if (mCurrentClosestNode < 0) {
                        mCurrentClosestNode = 0;
                    }
                    // The callback fires only when the nearest node changes, not on every move
                    // event.
                    if (tempClosestNode != mCurrentClosestNode) {
                        mCallback.onNewOptionSelected(mCurrentClosestNode);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:

                // Release is handled even when no drag started, so a tap anywhere snaps the knob
                // to the dot nearest the tap.
                if (xpos < mBulkOptionXCoords[0]) {
                    xpos = mBulkOptionXCoords[0];
                } else if (xpos > mBulkOptionXCoords[mSize - 1]) {
                    xpos = mBulkOptionXCoords[mSize - 1];
                }

                mCurrentClosestNode = Math.abs(Math.round((xpos - mCircleRadius) / mNodeBounds));
                this.startAnimation(new MoveToClosestNodeAnimation());

                // The callback fires on every release, even when the node is the same as before.
                mCallback.onNewOptionSelected(mCurrentClosestNode);

                mFollowTouch = false;
                break;
        }

        return true;
    }

    /**
     * Its fields are captured when the animation is built, so it must be created after
     * mCurrentClosestNode is set for the release.
     */
    private class MoveToClosestNodeAnimation extends Animation {

        private float mInitialPos = mXPos;
        private float mClosestPositionX = mBulkOptionXCoords[mCurrentClosestNode];
        private float mDelta = mClosestPositionX - mInitialPos;

        public MoveToClosestNodeAnimation() {
            // The overshoot interpolator with tension 0.4 goes slightly past 1, so over 200 ms the
            // knob passes its dot a little and then settles on it.
            this.setInterpolator(new OvershootInterpolator(0.4f));
            this.setDuration(200);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The knob moves linearly from its release position toward the dot, scaled by the
            // interpolated time.
            mXPos = mInitialPos + (mDelta * interpolatedTime);
            invalidate();
        }
    }
}
