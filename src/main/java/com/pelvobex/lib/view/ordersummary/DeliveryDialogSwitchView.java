/*
 * Draws a two-sided switch with rounded corners whose halves are text views. Tapping a half
 * records the choice, notifies a DialogSwitchListener and runs a short fade that moves the filled
 * tint from one half to the other. The size is unknown until the first global layout. At that
 * point the callback sizes each text view to half the width and builds the four corner rectangles
 * that every draw method needs. mAsapAlpha is the shared state: FadeAnimation writes it, and
 * onDraw reads it to set both fill opacity and text color.
 */
package com.pelvobex.lib.view.ordersummary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ViewUtil;
import com.pelvobex.lib.util.graphics.ColorUtil;

/**
 * View that looks like a sliding button switch. Each side
 * of the switch is clickable and will accordingly animate toggle of the button. It also calls back its listener.
 *
 */

public class DeliveryDialogSwitchView extends RelativeLayout {
    /**
     * Both colors are resolved once, when the class is initialized, and are shared by every
     * instance.
     */
    private static final int TINT_COLOR = ResHelper.getColor(R.color.primaryTintColor);
    private static final int WHITE_COLOR = ResHelper.getColor(R.color.white);

    private String mLeftText;
    private String mRightText;

    private DialogSwitchListener mListener;

    private int mHeight;
    private int mWidth;
    /**
     * Corner size and stroke width are raw pixels, used directly as path coordinates.
     */
    private int mCornerRadius = 20;
    private int mlineWidth = 4;

    /**
     * Arc bounds for the four corners, built in initCornerRects once the width and height are
     * known.
     */
    private RectF mTopRightRect;
    private RectF mTopLeftRect;
    private RectF mBottomRightRect;
    private RectF mBottomLeftRect;

    private DialogSwitchTextView mTextViewASAP;
    private DialogSwitchTextView mTextViewSchedule;

    /**
     * At 1 the left half is fully tinted and the right clear; at 0 it is the reverse. Values in
     * between occur only while a fade runs.
     */
    private float mAsapAlpha = 1.0f;

    /**
     * Starts true to match mAsapAlpha at 1. clickASAP and clickSchedule change it without touching
     * the alpha.
     */
    private boolean mIsAsap = true;

    public DeliveryDialogSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeliveryDialogSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only this constructor sets the listener and labels. They are assigned before init because
     * init copies them into the text views.
     */
    public DeliveryDialogSwitchView(Context context, DialogSwitchListener listener, String leftText, String rightText) {
        super(context);

        mListener = listener;
        mLeftText = leftText;
        mRightText = rightText;

        init();
    }

    private void init() {
        // A ViewGroup skips onDraw by default; clearing this flag lets the switch paint its
        // outline and fills.
        setWillNotDraw(false);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        // Each DialogSwitchTextView adds itself to this layout in its constructor, so creating it
        // is enough to make it a child.
        mTextViewASAP = new DialogSwitchTextView(getContext(), true);
        mTextViewASAP.setText(mLeftText);
        mTextViewSchedule = new DialogSwitchTextView(getContext(), false);
        mTextViewSchedule.setText(mRightText);

        ViewUtil.setUpGlobalLayoutListener(this, new ViewUtil.ViewTreeObserverCallback() {
            @Override
            public void onGlobalLayout() {
                mHeight = getHeight();
                mWidth = getWidth();
                // Each label takes half the width and the full height. The right one is pinned to
                // the parent's right edge so the two halves meet in the middle.
                mTextViewASAP.setLayoutParams(new RelativeLayout.LayoutParams(getWidth()/2, mHeight));
                mTextViewSchedule.setLayoutParams(ViewUtil.createRelativeLayoutParams(getWidth()/2, mHeight, new int[][] { {ALIGN_PARENT_RIGHT, RelativeLayout.TRUE} }));

                initCornerRects();

                // If schedule is selected when a layout completes, the fade toward the right half
                // is run so the fill matches the state.
                if (!mIsAsap) {
                    FadeAnimation animation = new FadeAnimation(false);
                    startAnimation(animation);
                }

                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawOutline(canvas);

        // Turns the shared fraction into two complementary alphas from 0 to 255. At mAsapAlpha 0.5
        // both sides get floor(127.5) = 127; at 1.0 the left gets 255 and the right gets 0.
        int AsapAlpha = (int)(Math.floor(mAsapAlpha * 255));
        int scheduleAlpha = (int)(Math.floor((1 - mAsapAlpha) * 255));

        drawAsap(canvas, AsapAlpha);
        drawSchedule(canvas, scheduleAlpha);
    }

    private void drawAsap(Canvas canvas, int alpha) {
        // Traces the left half: across the top to the midline, down the midline, then around the
        // bottom-left and top-left arcs back to the start. Every point is inset by the stroke
        // width. Android arc angles run clockwise from three o'clock, so 90 to 180 goes from
        // bottom to left.
        Path path = new Path();
        path.moveTo(mCornerRadius, mlineWidth);
        path.lineTo(mWidth/2, mlineWidth);
        path.lineTo(mWidth/2, mHeight-mlineWidth);
        path.arcTo(mBottomLeftRect, 90, 90);
        path.lineTo(mlineWidth, mlineWidth+mCornerRadius);
        path.arcTo(mTopLeftRect, 180, 90 );
        path.close();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(TINT_COLOR);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(mlineWidth);
        paint.setAlpha(alpha);
        // The label color is blended with the same fraction as the fill, so text and background
        // cross-fade together.
        mTextViewASAP.setTextColor(ColorUtil.blendColors(TINT_COLOR, WHITE_COLOR, mAsapAlpha));

        canvas.drawPath(path, paint);
    }

    private void drawSchedule(Canvas canvas, int alpha) {
        // Mirrors drawAsap for the right half: from the top of the midline around the top-right
        // and bottom-right arcs, then back up the midline by close.
        Path path = new Path();
        path.moveTo(mWidth/2, mlineWidth);
        path.lineTo(mWidth-mCornerRadius, mlineWidth);
        path.arcTo(mTopRightRect, 270, 90 );
        path.lineTo(mWidth-mlineWidth, mCornerRadius+mlineWidth);
        path.arcTo(mBottomRightRect, 0, 90);
        path.lineTo(mWidth/2, mHeight-mlineWidth);
        path.close();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(TINT_COLOR);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(mlineWidth);
        paint.setAlpha(alpha);
        // Uses the complementary fraction, so this label changes opposite to the left one.
        mTextViewSchedule.setTextColor(ColorUtil.blendColors(TINT_COLOR, WHITE_COLOR, (1 - mAsapAlpha)));

        canvas.drawPath(path, paint);
    }

    private void drawOutline(Canvas canvas) {
        // One stroked rounded rectangle around the whole switch, drawn before the fills so they
        // paint on top of it.
        Path path = new Path();
        path.moveTo(mCornerRadius, mlineWidth);
        path.lineTo(mWidth-mCornerRadius, mlineWidth);
        path.arcTo(mTopRightRect, 270, 90 );
        path.lineTo(mWidth-mlineWidth, mHeight-mCornerRadius-mlineWidth);
        path.arcTo(mBottomRightRect, 0, 90);
        path.lineTo(mCornerRadius-mlineWidth, mHeight-mlineWidth);
        path.arcTo(mBottomLeftRect, 90, 90);
        path.lineTo(mlineWidth, mlineWidth+mCornerRadius);
        path.arcTo(mTopLeftRect, 180, 90 );
        path.close();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(TINT_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mlineWidth);

        canvas.drawPath(path, paint);
    }

    private void initCornerRects() {
        // Each rectangle is a square with side mCornerRadius, inset by mlineWidth from its corner.
        // With width 400, height 100 and the defaults, top-right is (376, 4, 396, 24) and
        // bottom-left is (4, 76, 24, 96).
        mTopRightRect = new RectF(mWidth - mCornerRadius - mlineWidth, mlineWidth, mWidth - mlineWidth, mCornerRadius+mlineWidth);
        mTopLeftRect = new RectF(mlineWidth, mlineWidth, mCornerRadius+mlineWidth, mCornerRadius+mlineWidth);
        mBottomRightRect = new RectF(mWidth - mCornerRadius - mlineWidth, mHeight-mCornerRadius-mlineWidth, mWidth - mlineWidth, mHeight-mlineWidth);
        mBottomLeftRect = new RectF(mlineWidth, mHeight-mCornerRadius-mlineWidth, mCornerRadius+mlineWidth, mHeight-mlineWidth);
    }

    public boolean isAsap() {
        return mIsAsap;
    }

    /**
     * Records the left choice and notifies the listener but does not animate. Only a label tap
     * starts the fade, so a direct call leaves mAsapAlpha and the drawn fill unchanged.
     */
    public void clickASAP() {
        mIsAsap = true;
        if (mListener != null) mListener.onSwitchToASAP();
    }

    /**
     * Works like clickASAP for the right side. A later layout pass runs the fade toward the right
     * half because mIsAsap is now false.
     */
    public void clickSchedule() {
        mIsAsap = false;
        if (mListener != null) mListener.onSwitchToSchedule();
    }

    // ----------------------------------------------------------

    private class DialogSwitchTextView extends TextView {

        /**
         * asap decides which side this label selects when tapped.
         */
        public DialogSwitchTextView(Context context, final boolean asap) {
            super(context);

            int padding = ResHelper.getDimenPixelSize(R.dimen.content_padding_half);

            setGravity(Gravity.CENTER);
            setTextColor(Color.parseColor("#FFFFFF"));
            setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            setPadding(padding, padding, padding, padding);

            // Inside this inner class, addView resolves to the enclosing switch, which adds the
            // label as its child.
            addView(this);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (asap) {
                        clickASAP();
                    } else {
                        clickSchedule();
                    }

                    // startAnimation here belongs to the label, but FadeAnimation writes the
                    // switch's alpha and invalidates the switch, so the whole switch redraws.
                    // Tapping the already selected side still replays the fade from the opposite
                    // end.
                    FadeAnimation animation = new FadeAnimation(asap);
                    startAnimation(animation);
                }
            });
        }
    }

    private class FadeAnimation extends Animation {
        private static final int ANIMATION_DURATION = 200; // In miliseconds

        private boolean mSelectAsap;

        public FadeAnimation(boolean selectAsap) {
            setDuration(ANIMATION_DURATION);
            mSelectAsap = selectAsap;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // interpolatedTime runs from 0 to 1. Selecting ASAP raises mAsapAlpha from 0 to 1, and
            // selecting schedule lowers it from 1 to 0, always starting from the fully opposite
            // state rather than the current one.
            if (mSelectAsap) {
                mAsapAlpha = interpolatedTime;
            } else {
                mAsapAlpha = 1 - interpolatedTime;
            }

            // Animation has no invalidate of its own, so this calls the enclosing switch's, and
            // onDraw picks up the new alpha on each frame.
            invalidate();
        }
    }

    // ----------------------------------------------------------

    public interface DialogSwitchListener {
        /**
         * Called after the switch has already updated mIsAsap, so isAsap gives the new side inside
         * these callbacks.
         */
        public void onSwitchToASAP();
        public void onSwitchToSchedule();
    }
}
