/*
 * Shows a button that, once its expand animation starts, is replaced by a progress indicator over
 * a rounded rectangle the view paints itself. After collapse it shows a done icon and disables
 * itself. onSizeChanged derives the content box and maxOffset, then builds or refreshes two
 * animator pairs. Each pair moves cornerRadius and currentOffset together and invalidates, and
 * onDraw paints the rectangle from those fields only while progressActive is set. Listeners on
 * expandSet and collapseSet switch child visibility at the start and end of each phase, and click
 * and expand-finish events go to one AnimationButtonListener.
 */
package com.alnoro.wrenda.commonlibrary.view.payment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.AppResources;

public class AnimationButton extends LinearLayout {

    /**
     * Starting value only: initViews replaces it with a dimension, and the width animators then
     * overwrite it on every frame.
     */
    private int cornerRadius = 15;
    /**
     * Duration in milliseconds, shared by all four animators.
     */
    private int animationDuration = 450;
    /**
     * How far each side of the rectangle moves inward; set in onSizeChanged.
     */
    private int maxOffset;

    private Paint paint;

    private AnimatorSet expandSet = new AnimatorSet();
    private AnimatorSet collapseSet = new AnimatorSet();

    private ValueAnimator expandWidthAnimator;
    private ValueAnimator expandOffsetAnimator;
    private ValueAnimator collapseWidthAnimator;
    private ValueAnimator collapseOffsetAnimator;

    private int contentWidth;
    private int contentHeight;
    /**
     * Current inward shift of the rectangle's left and right edges, between 0 and maxOffset.
     */
    private int currentOffset;

    private Button button;
    private ImageView iconView;
    private ImageView arrowIcon;

    private ViewGroup buttonContainer;
    private RectF buttonRect = new RectF();

    private ProgressBar progressBar;
    private ImageView doneIcon;
    private TextView tvPlaceOrder;

    private AnimationButtonListener listener;

    /**
     * Set when expansion starts; onDraw paints the rectangle only while it is true.
     */
    private boolean progressActive = false;

    /**
     * The one- and two-argument constructors chain into this one, so paint, views and listeners
     * are set up on every construction path.
     */
    public AnimationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
        initViews(context);

        // Clicks anywhere on the layout, not only on the inner Button, go to the listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick();
                }
            }
        });

        expandSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Hides the real button and its container so only the progress bar and the painted
                // rectangle remain visible.
                progressActive = true;
                button.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (listener != null) {
                    listener.onExpandFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        collapseSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                button.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Restores the container, disables both this view and the inner button through
                // setEnabled, and shows the done icon.
                buttonContainer.setVisibility(View.VISIBLE);
                setEnabled(false);
                button.setVisibility(View.VISIBLE);
                doneIcon.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    public void setAnimationButtonListener(AnimationButtonListener l) {
        this.listener = l;
    }

    public AnimationButton(Context context) {
        this(context, null);
    }

    public AnimationButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context) {
        inflate(context, AppResources.LayoutIds.animationButton, this);

        // These lookups assume the animationButton layout contains each id.
        this.button = (Button) findViewById(AppResources.ViewIds.button);
        this.progressBar = (ProgressBar) findViewById(AppResources.ViewIds.progressBar);
        this.iconView = (ImageView) findViewById(AppResources.ViewIds.buttonIcon);
        this.arrowIcon = (ImageView) findViewById(AppResources.ViewIds.arrowIcon);
        this.buttonContainer = (ViewGroup) findViewById(AppResources.ViewIds.buttonContainer);
        this.cornerRadius = getResources().getDimensionPixelSize(AppResources.DimenIds.buttonCornerRadius);
        this.tvPlaceOrder = (TextView) findViewById(AppResources.ViewIds.placeOrderText);
        this.doneIcon = (ImageView) findViewById(AppResources.ViewIds.doneIcon);

        // LinearLayout skips onDraw by default; without this call the rounded rectangle would
        // never be painted.
        setWillNotDraw(false);
    }

    /**
     * Builds the width and offset animators from the current size so they run together in
     * expandSet; on later size changes the existing animators get the new values.
     */
    private void playExpand() {
        if (expandWidthAnimator != null) {
            // Refreshing the values instead of building new animators avoids adding a second pair
            // to expandSet.
            expandWidthAnimator.setIntValues(cornerRadius, contentHeight / 2);
            expandOffsetAnimator.setIntValues(0, maxOffset);
            return;
        }
        initExpandWidth();
        initExpandOffset();

        expandSet.play(expandWidthAnimator).with(expandOffsetAnimator);
    }

    /**
     * Mirror of playExpand: corners go from half the height back to cornerRadius, and the offset
     * goes from maxOffset back to 0.
     */
    private void playCollapse() {
        if (collapseWidthAnimator != null) {
            collapseWidthAnimator.setIntValues(contentHeight / 2, cornerRadius);
            collapseOffsetAnimator.setIntValues(maxOffset, 0);
            return;
        }
        initCollapseWidth();
        initCollapseOffset();

        collapseSet.play(collapseWidthAnimator).with(collapseOffsetAnimator);
    }

    private void initExpandWidth() {
        // The corner radius grows to half the content height, so contentHeight 80 gives a final
        // radius of 40.
        expandWidthAnimator = ValueAnimator.ofInt(cornerRadius, contentHeight / 2);
        expandWidthAnimator.setDuration(animationDuration);
        expandWidthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                cornerRadius = ((int) valueAnimator.getAnimatedValue());
                invalidate();
            }
        });
    }

    private void initExpandOffset() {
        expandOffsetAnimator = ValueAnimator.ofInt(0, maxOffset);
        expandOffsetAnimator.setDuration(animationDuration);
        expandOffsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                currentOffset = ((int) valueAnimator.getAnimatedValue());
                invalidate();
            }
        });
    }

    private void initCollapseWidth() {
        collapseWidthAnimator = ValueAnimator.ofInt(contentHeight / 2, cornerRadius);
        collapseWidthAnimator.setDuration(animationDuration);
        collapseWidthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                cornerRadius = ((int) valueAnimator.getAnimatedValue());
                invalidate();
            }
        });
    }

    private void initCollapseOffset() {
        collapseOffsetAnimator = ValueAnimator.ofInt(maxOffset, 0);
        collapseOffsetAnimator.setDuration(animationDuration);
        collapseOffsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                currentOffset = ((int) valueAnimator.getAnimatedValue());
                invalidate();
            }
        });
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(AppResources.ColorIds.buttonFill));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Worked example: w=400, h=100 and margin 10 give contentWidth 380 and contentHeight 80.
        contentWidth = w - getResources().getDimensionPixelSize(AppResources.DimenIds.buttonMargin) * 2;
        contentHeight = h - getResources().getDimensionPixelSize(AppResources.DimenIds.buttonMargin) * 2;
        // With the example above, maxOffset is (380-80)/2 = 150. At full offset the rectangle is
        // contentWidth - 2*maxOffset = contentHeight wide, so it ends as a square.
        maxOffset = (contentWidth - contentHeight) / 2;
        // Called on every size change so the animators use the new dimensions.
        playExpand();
        playCollapse();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progressActive) {
            drawButtonBackground(canvas);
        }
        // The rectangle is painted before super.onDraw, and children are drawn after onDraw, so it
        // stays behind the progress bar.
        super.onDraw(canvas);
    }

    private void drawButtonBackground(Canvas canvas) {
        // Each edge is shifted by the margin to match onSizeChanged. In the example at offset 150,
        // left = 160 and right = 380 - 150 + 10 = 240, which gives an 80 by 80 box.
        buttonRect.left = currentOffset + getResources().getDimensionPixelSize(AppResources.DimenIds.buttonMargin);
        buttonRect.top = getResources().getDimensionPixelSize(AppResources.DimenIds.buttonMargin);
        buttonRect.right = contentWidth - currentOffset + getResources().getDimensionPixelSize(AppResources.DimenIds.buttonMargin);
        buttonRect.bottom = contentHeight + getResources().getDimensionPixelSize(AppResources.DimenIds.buttonMargin);

        canvas.drawRoundRect(buttonRect, cornerRadius, cornerRadius, paint);
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the inner Button's enabled state in step with this layout.
        button.setEnabled(enabled);
    }

    /**
     * Exposes the label so callers can change its text.
     */
    public TextView getTvPlaceOrder() {
        return tvPlaceOrder;
    }

    public interface AnimationButtonListener {
        void onButtonClick();

        void onExpandFinished();
    }
}
