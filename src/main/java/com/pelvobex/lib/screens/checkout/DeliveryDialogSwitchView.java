/*
 * Draws a pill-shaped two-way switch. The outline is always stroked in the accent colour, and the
 * left and right halves are filled with it at opposite opacities set by progress: 1 fills the left
 * half and 0 fills the right. A centred label sits over each half. Tapping one calls turnOn or
 * turnOff, which notify the listener, and starts a 200 ms animation that moves progress toward the
 * tapped side and repaints on each frame. Sizes and corner rectangles exist only after the first
 * layout, when the one-shot callback in setupViews records them, sizes the labels and, if turnOff
 * ran earlier, animates to the right side.
 */
package com.pelvobex.lib.screens.checkout;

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

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.android.ViewUtils;
import com.pelvobex.lib.util.image.ColorUtils;

public class DeliveryDialogSwitchView  extends RelativeLayout{


    public interface SwitchListener{
        void onPrimarySelected();
        void onAlternativeSelected();
    }

    private final static int activeColor = ResourceUtils.getColor(AppResources.Color2.checkout_accent);
    private final static int inactiveColor = ResourceUtils.getColor(AppResources.Color2.checkout_accent_contrast);
    /**
     * These are raw pixels, not scaled by density. The corner rectangles are cornerRadius wide, so
     * each arc drawn has a radius of 10 px, half this value.
     */
    private int cornerRadius = 20;
    private int strokeWidth = 4;
    private int viewHeight;
    private int viewWidth;
    private RectF topRightCorner;
    private RectF topLeftCorner;
    private RectF bottomLeftCorner;
    private RectF bottomRightCorner;
    private SwitchSideButton leftLabel;
    private SwitchSideButton rightLabel;
    // 1 when the left half is filled, 0 when the right half is
    private float progress = 1f;
    /**
     * Starts true to match progress 1; onReady reads it to decide whether to animate to the right
     * side.
     */
    private boolean switchedOn = true;
    private SwitchListener listener;
    private String leftText;
    private String rightText;


    public DeliveryDialogSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public DeliveryDialogSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    public DeliveryDialogSwitchView(Context context, SwitchListener listener, String leftText, String rightText) {
        super(context);
        this.listener = listener;
        this.leftText = leftText;
        this.rightText = rightText;
        setupViews();
    }

    private void setupViews(){
        // A ViewGroup skips onDraw by default, so without this the outline and fills would not
        // appear.
        setWillNotDraw(false);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        leftLabel = new SwitchSideButton(getContext(), true);
        leftLabel.setText(leftText);
        rightLabel = new SwitchSideButton(getContext(), false);
        rightLabel.setText(rightText);
        // Sizes are unknown at construction, so the labels and corners wait for the first layout.
        ViewUtils.addOneShotLayoutListener(this, new ViewUtils.LayoutCallback() {
            @Override
            public void onReady() {
                viewHeight = getHeight();
                viewWidth = getWidth();
                // Each label takes half the width and the full height, with the right one pinned
                // to the right edge: on a 400 px wide view they cover 0–200 and 200–400.
                leftLabel.setLayoutParams(new LayoutParams(getWidth() / 2, viewHeight));
                rightLabel.setLayoutParams(ViewUtils.createRelativeParams(getWidth() / 2, viewHeight, new int[][]{{ALIGN_PARENT_RIGHT, -1}}));
                updateCornerRects();
                // A turnOff before layout only changed the flag, so the fill is moved to the right
                // side here.
                if(!switchedOn){
                    SwitchAnimation animation = new SwitchAnimation(false);
                    startAnimation(animation);
                }
                invalidate();
            }
        });
    }


    @Override
    protected void onDraw(Canvas canvas) {
        drawOutline(canvas);
        // The two opacities are complementary: progress 1 gives 255 and 0, and progress 0.5 gives
        // 127 for both after flooring 127.5.
        int alphaOn = (int)Math.floor(progress * 255);
        int alphaOff = (int)Math.floor((1 - progress) * 255);
        drawLeftHalf(canvas, alphaOn);
        drawRightHalf(canvas, alphaOff);
    }

    /**
     * Each arcTo joins the current point to the arc start with a straight line, which supplies the
     * straight bottom and left edges. Angles start at the right and run clockwise on screen, so
     * 90–180 is the bottom-left quarter and 180–270 the top-left.
     */
    private void drawLeftHalf(Canvas canvas, int alpha) {
        Path leftPath = new Path();
        leftPath.moveTo(cornerRadius, strokeWidth);
        leftPath.lineTo(viewWidth/2, strokeWidth);
        leftPath.lineTo(viewWidth/2, viewHeight - strokeWidth);
        leftPath.arcTo(bottomLeftCorner, 90, 90);
        leftPath.lineTo(strokeWidth, cornerRadius + strokeWidth);
        leftPath.arcTo(topLeftCorner, 180, 90);
        leftPath.close();
        Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setColor(activeColor);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setStrokeWidth(strokeWidth);
        activePaint.setAlpha(alpha);
        // Label colours are recomputed on every frame from progress, replacing the white set in
        // the label constructor; the right label uses 1 - progress instead.
        leftLabel.setTextColor(ColorUtils.blendColors(activeColor, inactiveColor, progress));
        canvas.drawPath(leftPath, activePaint);
    }

    /**
     * Mirror of the left half: along the top to the top-right arc (270–360), down to the
     * bottom-right arc (0–90), then back to the centre line.
     */
    private void drawRightHalf(Canvas canvas, int alpha) {
        Path rightPath = new Path();
        rightPath.moveTo(viewWidth/2, strokeWidth);
        rightPath.lineTo(viewWidth - cornerRadius, strokeWidth);
        rightPath.arcTo(topRightCorner, 270, 90);
        rightPath.lineTo(viewWidth - strokeWidth, cornerRadius + strokeWidth);
        rightPath.arcTo(bottomRightCorner, 0, 90);
        rightPath.lineTo(viewWidth / 2, viewHeight - strokeWidth);
        rightPath.close();
        Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setColor(activeColor);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setStrokeWidth(strokeWidth);
        activePaint.setAlpha(alpha);
        rightLabel.setTextColor(ColorUtils.blendColors(activeColor, inactiveColor, 1 - progress));
        canvas.drawPath(rightPath, activePaint);
    }

    /**
     * The outline is stroked, not filled, and its paint takes no alpha from progress, so it stays
     * fully opaque in every state.
     */
    private void drawOutline(Canvas canvas) {
        Path outlinePath = new Path();
        outlinePath.moveTo(cornerRadius, strokeWidth);
        outlinePath.lineTo(viewWidth - cornerRadius, strokeWidth);
        outlinePath.arcTo(topRightCorner, 270, 90);
        outlinePath.lineTo(viewWidth - strokeWidth, viewHeight - cornerRadius - strokeWidth);
        outlinePath.arcTo(bottomRightCorner, 0, 90);
        outlinePath.lineTo(cornerRadius - strokeWidth, viewHeight - strokeWidth);
        outlinePath.arcTo(bottomLeftCorner, 90, 90);
        outlinePath.lineTo(strokeWidth, strokeWidth + cornerRadius);
        outlinePath.arcTo(topLeftCorner, 180, 90);
        outlinePath.close();
        Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(activeColor);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(strokeWidth);
        canvas.drawPath(outlinePath, outlinePaint);
    }

    /**
     * With the defaults and a 400 × 100 view, topRightCorner is (376, 4, 396, 24) and
     * bottomLeftCorner is (4, 76, 24, 96). Each is inset by strokeWidth so the stroke stays inside
     * the view.
     */
    private void updateCornerRects() {
        topRightCorner = new RectF(viewWidth - cornerRadius - strokeWidth, strokeWidth, viewWidth - strokeWidth, strokeWidth + cornerRadius);
        topLeftCorner = new RectF(strokeWidth, strokeWidth, strokeWidth + cornerRadius, strokeWidth + cornerRadius);
        bottomRightCorner = new RectF(viewWidth - cornerRadius - strokeWidth, viewHeight - cornerRadius - strokeWidth, viewWidth - strokeWidth, viewHeight - strokeWidth);
        bottomLeftCorner = new RectF(strokeWidth, viewHeight - cornerRadius - strokeWidth, cornerRadius + strokeWidth, viewHeight - strokeWidth);
    }

    public boolean isSwitchedOn(){return switchedOn;}

    /**
     * The listener is called only when it was supplied through the listener constructor. These
     * methods start no animation; only a label tap does.
     */
    public void turnOn(){
        switchedOn = true;
        if(listener != null) listener.onPrimarySelected();
    }

    public void turnOff(){
        switchedOn = false;
        if(listener != null) listener.onAlternativeSelected();
    }

    /**
     * Leaves the transformation untouched and only drives progress: from 0 to 1 when towardOn is
     * true, or from 1 to 0 otherwise. Each step's invalidate reaches the enclosing switch, so
     * onDraw repaints with the new opacities.
     */
    private class SwitchAnimation extends Animation{
        private boolean towardOn;

        public SwitchAnimation(boolean towardOn){
            setDuration(200);
            this.towardOn = towardOn;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Progress starts from the end opposite the target, not from its current value, so
            // tapping the side already selected replays the fill from empty.
            if(towardOn){
                progress = interpolatedTime;
            } else {
                progress = 1 - interpolatedTime;
            }
            invalidate();
        }
    }

    private class SwitchSideButton  extends TextView{

        public SwitchSideButton(Context context, final boolean primary){
            super(context);

            int padding = ResourceUtils.getDimensionOffset(AppResources.DimenRes.delivery_switch_padding);
            setGravity(Gravity.CENTER);
            setTextColor(Color.parseColor("#FFFFFF"));
            setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            setPadding(padding, padding, padding, padding);
            // TextView has no addView, so this calls the enclosing switch's method and attaches
            // each label as a child when it is created.
            addView(this);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(primary){
                        turnOn();
                    } else {
                        turnOff();
                    }
                    // This startAnimation belongs to the tapped label. The label does not move
                    // because the transformation is unchanged, but the progress updates repaint
                    // the switch.
                    SwitchAnimation animation = new SwitchAnimation(primary);
                    startAnimation(animation);
                }
            });

        }
    }
}
