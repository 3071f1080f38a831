/*
 * Draws a two-part toggle: a rounded outline whose left and right halves are filled in the accent
 * color at opposite opacities, with a text label centered over each half. All geometry waits for
 * the first global layout, which records the size, gives each label half the width and computes
 * the corner arc rectangles that onDraw needs. Tapping a label updates leftSelected, notifies the
 * ToggleListener and starts a 200 ms ToggleAnimation that moves progress between 0 and 1. Each
 * frame of that animation invalidates the view, so onDraw cross-fades the halves and blends the
 * label colors. The click path, the layout callback and drawing all share leftSelected and
 * progress.
 */
package com.pelvobex.cardslib.screens.checkout;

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

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.util.ColorMath;

public class DeliveryDialogSwitchView extends RelativeLayout {

    public interface ToggleListener {
        void onLeftSelected();
        void onRightSelected();
    }

    /**
     * Static finals resolved through ResourceHelper when the class is initialised, so resources
     * must be reachable before the first instance is created.
     */
    private static final int activeColor = ResourceHelper.getColor(AppResources.Colors.checkout_accent);
    private static final int transitionColor = ResourceHelper.getColor(AppResources.Colors.delivery_switch_text_highlight);

    private SwitchLabelView leftLabel;
    private SwitchLabelView rightLabel;

    private int height;
    private int width;
    /**
     * Both values are used directly as canvas pixel coordinates.
     */
    private int cornerRadius = 20;
    private int strokeWidth = 4;

    /**
     * Bounding squares for the four corner arcs; they stay null until the first layout calls
     * computeArcs.
     */
    private RectF topLeftArc;
    private RectF topRightArc;
    private RectF bottomRightArc;
    private RectF bottomLeftArc;

    // 1 when the left side is fully highlighted, 0 when the right side is
    private float progress = 1f;
    /**
     * Flips at once on a tap, while progress catches up over the course of the animation.
     */
    private boolean leftSelected = true;

    private ToggleListener listener;
    /**
     * Only the four-argument constructor sets these; the XML constructors leave them null when the
     * labels are created.
     */
    private String leftTitle;
    private String rightTitle;

    public DeliveryDialogSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DeliveryDialogSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DeliveryDialogSwitchView(Context context, ToggleListener listener, String leftTitle, String rightTitle) {
        super(context);
        // Fields are assigned before initView because initView reads leftTitle and rightTitle
        // while it creates the labels.
        this.listener = listener;
        this.leftTitle = leftTitle;
        this.rightTitle = rightTitle;
        initView();
    }

    private void initView() {
        // A ViewGroup skips onDraw by default; clearing this flag lets the outline and halves be
        // painted.
        setWillNotDraw(false);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Each SwitchLabelView adds itself to this view in its constructor, so creating it is
        // enough to attach it.
        leftLabel = new SwitchLabelView(getContext(), true);
        leftLabel.setText(leftTitle);

        rightLabel = new SwitchLabelView(getContext(), false);
        rightLabel.setText(rightTitle);

        ViewHelper.addGlobalLayoutListener(this, new ViewHelper.LayoutCallback() {
            @Override
            public void onGlobalLayout() {
                // Size is unknown until layout, so everything that depends on width and height
                // happens here.
                height = getHeight();
                width = getWidth();

                // The left label keeps the default top-left position and the right one is aligned
                // to the parent's right edge; for a width of 600 each label is 300 pixels wide.
                leftLabel.setLayoutParams(new LayoutParams(getWidth() / 2, height));
                rightLabel.setLayoutParams(ViewHelper.createLayoutParams(getWidth() / 2, height,
                        new int[][]{{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE}}));

                computeArcs();

                // progress starts at 1 (left). If the right side was already selected, this
                // replays the animation toward the right so progress ends at 0.
                if(!leftSelected) {
                    ToggleAnimation rightAnim = new ToggleAnimation(false);
                    // Started on the switch itself, unlike the click path, which starts it on a
                    // label.
                    startAnimation(rightAnim);
                }
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawOutline(canvas);

        // For example, progress 1 gives alphas 255 and 0, and progress 0.5 gives 127 and 127.
        int leftOpacity = (int) Math.floor(progress * 255f);
        int rightOpacity = (int) Math.floor((1f - progress) * 255f);

        drawLeftSide(canvas, leftOpacity);
        drawRightSide(canvas, rightOpacity);
    }

    private void drawLeftSide(Canvas canvas, int alpha) {
        // Left half: top edge from the corner to the midpoint, down the center line, the
        // bottom-left arc, up the left edge, the top-left arc, then closed.
        Path leftSide = new Path();
        leftSide.moveTo(cornerRadius, strokeWidth);
        leftSide.lineTo(width / 2, strokeWidth);
        leftSide.lineTo(width / 2, height - strokeWidth);
        leftSide.arcTo(bottomLeftArc, 90, 90);
        leftSide.lineTo(strokeWidth, cornerRadius + strokeWidth);
        leftSide.arcTo(topLeftArc, 180, 90);
        leftSide.close();

        Paint leftSidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftSidePaint.setColor(activeColor);
        leftSidePaint.setStyle(Paint.Style.FILL);
        leftSidePaint.setStrokeWidth(strokeWidth);
        leftSidePaint.setAlpha(alpha);

        // Label colors are recomputed on every draw; the right label uses 1 - progress, so the two
        // labels mirror each other.
        leftLabel.setTextColor(ColorMath.blend(activeColor, transitionColor, progress));

        canvas.drawPath(leftSide, leftSidePaint);
    }

    private void drawRightSide(Canvas canvas, int alpha) {
        // Mirror of the left half: from the top midpoint across to the top-right arc, down the
        // right edge, then the bottom-right arc back to the center line.
        Path rightSide = new Path();
        rightSide.moveTo(width / 2, strokeWidth);
        rightSide.lineTo(width - cornerRadius, strokeWidth);
        rightSide.arcTo(topRightArc, 270, 90);
        rightSide.lineTo(width - strokeWidth, cornerRadius + strokeWidth);
        rightSide.arcTo(bottomRightArc, 0, 90);
        rightSide.lineTo(width / 2, height - strokeWidth);
        rightSide.close();

        Paint rightSidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightSidePaint.setColor(activeColor);
        rightSidePaint.setStyle(Paint.Style.FILL);
        rightSidePaint.setStrokeWidth(strokeWidth);
        rightSidePaint.setAlpha(alpha);

        rightLabel.setTextColor(ColorMath.blend(activeColor, transitionColor, 1f - progress));

        canvas.drawPath(rightSide, rightSidePaint);
    }

    private void drawOutline(Canvas canvas) {
        // The whole rounded rectangle is inset by strokeWidth; because a stroke is centered on its
        // path, the 4 pixel stroke stays inside the view bounds.
        Path outline = new Path();
        outline.moveTo(cornerRadius, strokeWidth);
        outline.lineTo(width - cornerRadius, strokeWidth);
        outline.arcTo(topRightArc, 270, 90);
        outline.lineTo(width - strokeWidth, height - cornerRadius - strokeWidth);
        outline.arcTo(bottomRightArc, 0, 90);
        outline.lineTo(cornerRadius - strokeWidth, height - strokeWidth);
        outline.arcTo(bottomLeftArc, 90, 90);
        outline.lineTo(strokeWidth, cornerRadius + strokeWidth);
        outline.arcTo(topLeftArc, 180, 90);
        outline.close();

        Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(activeColor);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(strokeWidth);

        canvas.drawPath(outline, outlinePaint);
    }

    private void computeArcs() {
        // Each arc box is a cornerRadius-sized square, so the drawn corner radius is half of
        // cornerRadius. Example with width 600, height 100: topRightArc is (576, 4, 596, 24) and
        // bottomLeftArc is (4, 76, 24, 96).
        topRightArc = new RectF(width - cornerRadius - strokeWidth, strokeWidth, width - strokeWidth, cornerRadius + strokeWidth);
        topLeftArc = new RectF(strokeWidth, strokeWidth, cornerRadius + strokeWidth, cornerRadius + strokeWidth);
        bottomRightArc = new RectF(width - cornerRadius - strokeWidth, height - cornerRadius - strokeWidth, width - strokeWidth, height - strokeWidth);
        bottomLeftArc = new RectF(strokeWidth, height - cornerRadius - strokeWidth, cornerRadius + strokeWidth, height - strokeWidth);
    }

    /**
     * Used only as a timer: it ignores the Transformation, writes progress directly, and calls
     * invalidate on the enclosing switch, since Animation itself has no invalidate.
     */
    private class ToggleAnimation extends Animation {
        private boolean isLeft;

        public ToggleAnimation(boolean isLeft) {
            setDuration(200);
            this.isLeft = isLeft;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if(isLeft) {
                // Toward the left, progress runs from 0 to 1; toward the right, from 1 to 0. Each
                // run starts from the far end whatever the current progress is, and halfway toward
                // the right gives 0.5.
                progress = interpolatedTime;
            } else {
                progress = 1f - interpolatedTime;
            }

            invalidate();
        }
    }

    public boolean isLeftSelected() {
        return leftSelected;
    }

    public void selectLeft() {
        // Only updates state and notifies the listener; nothing here animates or redraws, so a
        // call from code does not change the drawing.
        leftSelected = true;
        if(listener != null) listener.onLeftSelected();
    }

    public void selectRight() {
        leftSelected = false;
        if(listener != null) listener.onRightSelected();
    }

    /**
     * Only the left title can be changed after construction.
     */
    public void setLeftTitle(String title) {
        leftLabel.setText(title);
    }

    private class SwitchLabelView extends TextView {

        public SwitchLabelView(Context context, final boolean isLeft) {
            super(context);
            // The same padding on every side, taken from a dimension resource.
            int buffer = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.delivery_switch_label_padding);

            setGravity(Gravity.CENTER);
            setTextColor(Color.parseColor("#FFFFFF"));
            setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            setPadding(buffer, buffer, buffer, buffer);

            // Adds itself to the enclosing switch, so the order of construction decides the child
            // order.
            DeliveryDialogSwitchView.this.addView(this);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isLeft) selectLeft();
                    else selectRight();

                    // startAnimation here resolves to the label's own method, so the animation is
                    // attached to the label; its frames still redraw the whole switch through
                    // ToggleAnimation.
                    ToggleAnimation toggleAnim = new ToggleAnimation(isLeft);
                    startAnimation(toggleAnim);
                }
            });
        }
    }
}
