/*
 * Draws a selection border on an image and animates the image's layout between a full-size slot
 * and a 10dp inset when its selection status changes. setSelection applies a transition itself,
 * while getBorderImageViewAnimator builds the same kind of animator and hands it to the caller
 * unstarted. Both store the animator in one shared field, end any running one before changing
 * state, and record the new status at once rather than when the animation finishes. When
 * AppManager reports an active state, both skip the layout change and only set the border colour
 * and width, which onDraw paints just for the current-page status. The view's layout params are
 * cast to RelativeLayout.LayoutParams, so it must sit in a RelativeLayout.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.tools.DeviceUtils;

public class BorderImageView extends AppCompatImageView {

    /**
     * 边框状态
     */
    public enum BORDER_IMAGE_STATUS {
        /**
         * Neither selection method treats NO_CHANGES specially: passing it only stores it as the
         * status, and from there no select or deselect transition matches until the status moves
         * on.
         */
        NONE_SELECTED,//未选中
        OTHER_PAGE_SELECTED,//非当前页选中
        PAGE_SELECTED,//当前页选中
        NO_CHANGES//不变
    }

    /**
     * Resolved once when the class loads and shared by every instance; onDraw uses it for both the
     * faint fill and the stroke.
     */
    private static final int SELECT_COLOR = DeviceUtils.getColor(ResourceIds.BackgroundIds.selectBorderColor);
    /**
     * Holds 3dp in pixels once the static block below has run; static initialisers run in source
     * order during class initialisation, so the -1 is replaced before any instance exists.
     */
    private static int SELECT_BORDER_WIDTH = -1;
    private static final String TAG = BorderImageView.class.getSimpleName();
    /**
     * Most recently built animator, shared by both selection methods; each one ends a running
     * animator here before a new transition, and getBorderImageViewAnimator returns this field.
     */
    ValueAnimator animator;

    /**
     * Border colour and stroke width in pixels read by onDraw; set to SELECT_COLOR and
     * SELECT_BORDER_WIDTH on selection and to 0 on deselection.
     */
    private int color = 0;
    private int borderwidth = 0;
    /**
     * Checked first by both selection methods; while false, status changes are ignored and the
     * animator method returns null.
     */
    private boolean canSelected = false;
    /**
     * Inset in dp currently applied around the image: 10 after an inactive-mode selection and 0
     * once a deselection completes. The deselect paths read it to work out the shrunk size they
     * grow back from, and the animator end callbacks read it when they fire, not when they are
     * built.
     */
    private int mMargin = 0;
    private BORDER_IMAGE_STATUS mStatus = BORDER_IMAGE_STATUS.NONE_SELECTED;

    static {
        // Adding 0.5 before the int cast rounds to the nearest pixel: density 2.0 gives 6 + 0.5 =
        // 6.5, stored as 6, and density 2.75 gives 8.25 + 0.5 = 8.75, stored as 8. AppManager must
        // already hold a context when the class first loads.
        SELECT_BORDER_WIDTH = (int) ( 3 *
                                     AppManager.getInstance().getContext().getResources().
                                             getDisplayMetrics().density + 0.5);
    }

    /**
     * The Rect here and the Paint below are reused by every onDraw call so drawing does not
     * allocate them; onDraw resets the paint after each use.
     */
    private Rect rec = new Rect();
    private Paint paint = new Paint();

    /**
     * None of the constructors sets any state, so every instance starts unselectable, unselected
     * and with no border until setCanSelected(true) is called.
     */
    public BorderImageView(Context context) {
        super(context);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置此图片是否可以被选中
     */
    public void setCanSelected(boolean flag) {
        // Takes effect on the next selection call only; the current status and border are left as
        // they are.
        canSelected = flag;
    }

    public boolean canSelected() {
        return this.canSelected;
    }

    /**
     * 重置边框
     */
    public void reset() {
        // Clears the border and status without a redraw and without touching layout params,
        // mMargin or the animator, so an inset applied by an earlier inactive-mode selection stays
        // on the layout. The view is also unselectable again until setCanSelected(true).
        color = 0;
        borderwidth = 0;
        canSelected = false;
        mStatus = BORDER_IMAGE_STATUS.NONE_SELECTED;
    }

    /**
     * 设置选中状态
     *
     * @param status 具体的状态
     * @param isAnimation 是否需要动画效果
     */
    public void setSelection(final BORDER_IMAGE_STATUS status, boolean isAnimation,
                             final int nStartWidthSelect) {
        // Moves between unselected and selected. nStartWidthSelect is the full square slot size in
        // pixels, used for both width and height. Only NONE_SELECTED to PAGE_SELECTED or
        // OTHER_PAGE_SELECTED, and either of those to NONE_SELECTED, change the look; any other
        // change just records the new status and redraws. Both selection methods lock on the view,
        // so two calls cannot interleave their state changes.
        synchronized (this) {


                Logger.d(TAG, "initStatus:" + status + " is animation:" + String.valueOf(isAnimation));
                // An unselectable view ignores the request entirely: no status change and no
                // redraw.
                if (!canSelected) {
                    return;
                }
                // Repeating the current status returns before the animator is touched, so a
                // running transition towards that status keeps playing.
                if (mStatus == status) {
                    return;
                }


                // ValueAnimator.end() jumps to the final value and calls onAnimationEnd, so the
                // previous transition's layout lands in its finished state before this call reads
                // mMargin or builds a new animator. Because nothing has been changed yet at this
                // point, those callbacks still see the previous mMargin.
                while (null != animator && animator.isRunning()) {
                    animator.end();
                    Logger.d(TAG, "animator not finished");
                }

                // Selection only starts from NONE_SELECTED; PAGE_SELECTED and OTHER_PAGE_SELECTED
                // take the same path, and a switch between the two selected statuses does not
                // enter this branch.
                if ((status == BORDER_IMAGE_STATUS.PAGE_SELECTED && mStatus == BORDER_IMAGE_STATUS.NONE_SELECTED) ||
                    (status == BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED && mStatus == BORDER_IMAGE_STATUS.NONE_SELECTED)) {
                    // The layout params must be RelativeLayout.LayoutParams or this cast throws.
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();

                    // With no slot size the new status is recorded, but nothing is resized or
                    // redrawn.
                    if (0 == nStartWidthSelect || 0 == nStartWidthSelect) {
                        mStatus = status;
                        return;
                    }

                    if (!isAnimation) {

                        // In active mode selection is shown by the border alone, so the layout
                        // stays at full slot size.
                        if (AppManager.getInstance().isActive()) {//是否是活性状态
                            color = SELECT_COLOR;
                            borderwidth = SELECT_BORDER_WIDTH;
                            mStatus = status;
                            invalidate();
                            return;
                        }


                        // Inactive mode shows selection as a 10dp inset instead; the border fields
                        // are left unset on this path, and onDraw does not paint them outside
                        // active mode anyway.
                        mMargin = 10;
                        layoutParams.setMargins(LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin),
                                LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin),
                                LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin),
                                LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin));
                        // Width and height keep image plus both margins equal to the slot: with a
                        // 300px slot and dpToPixels(10) returning 20, the image becomes 300 - 40 =
                        // 260px with 20px on each side.
                        layoutParams.width = nStartWidthSelect - LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin) * 2;
                        layoutParams.height = nStartWidthSelect - LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin) * 2;
                        setLayoutParams(layoutParams);
                    } else {

                        if (AppManager.getInstance().isActive()) {//是否是活性状态
                            color = SELECT_COLOR;
                            borderwidth = SELECT_BORDER_WIDTH;
                            mStatus = status;
                            invalidate();
                            return;
                        }


                        // The border fields are set here even though onDraw paints them only in
                        // active mode, which this path has already ruled out.
                        mMargin = 10;
                        color = SELECT_COLOR;
                        borderwidth = SELECT_BORDER_WIDTH;
                        // Animates the inset from 0 to mMargin, that is 10dp, over 300ms.
                        animator =
                                ValueAnimator.ofInt(0, mMargin).setDuration(
                                        300);// Create a ValueAnimator object
                        animator.setInterpolator(
                                new AccelerateDecelerateInterpolator()); // Set accelaration curve.A interpolator defines the
                        // rate
                        // of change of an aimation.
                        // This allows the basic animation effect (alpha,rotation,translation...) to be accelerated,decelerated,repeated,bounced,etc.
                        animator.addUpdateListener(
                                new ValueAnimator.AnimatorUpdateListener() { //set listener for animation
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        // Each frame keeps image plus margins equal to the slot,
                                        // so the slot's footprint does not change: at value 5, if
                                        // dpToPixels(5) is 10, the margins are 10px and the image
                                        // is 300 - 20 = 280px in a 300px slot.
                                        final int currentValue = (int) animation.getAnimatedValue();
                                        final RelativeLayout.LayoutParams layoutParams =
                                                (RelativeLayout.LayoutParams) getLayoutParams();
                                        layoutParams.setMargins(LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), currentValue),
                                                LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), currentValue),
                                                LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), currentValue),
                                                LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), currentValue));
                                        layoutParams.width = nStartWidthSelect -
                                                             LegacyUtils.dpToPixels(
                                                                     AppManager.getInstance().getContext(),currentValue) * 2;
                                        layoutParams.height = nStartWidthSelect -
                                                              LegacyUtils.dpToPixels(
                                                                      AppManager.getInstance().getContext(),currentValue) * 2;
                                        setLayoutParams(layoutParams);
                                    }
                                }
                        );
                        // End and cancel both snap to the full mMargin inset as read when they
                        // fire; the end() call at the top of the next selection relies on this to
                        // finish the layout.
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                final RelativeLayout.LayoutParams layoutParams =
                                        (RelativeLayout.LayoutParams) getLayoutParams();
                                layoutParams.setMargins(LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin),
                                        LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin),
                                        LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin),
                                        LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin));
                                layoutParams.width = nStartWidthSelect -
                                                     LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin) * 2;
                                layoutParams.height = nStartWidthSelect -
                                                      LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin) * 2;
                                setLayoutParams(layoutParams);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                                final RelativeLayout.LayoutParams layoutParams =
                                        (RelativeLayout.LayoutParams) getLayoutParams();
                                layoutParams.setMargins(LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin),
                                        LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin),
                                        LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin),
                                        LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin));
                                layoutParams.width = nStartWidthSelect -
                                                     LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin) * 2;
                                layoutParams.height = nStartWidthSelect -
                                                      LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin) * 2;
                                setLayoutParams(layoutParams);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        // The status is recorded below as soon as the animation starts, not when
                        // it ends.
                        animator.start();
                    }
                } else if (status == BORDER_IMAGE_STATUS.NONE_SELECTED && (mStatus == BORDER_IMAGE_STATUS.PAGE_SELECTED ||
                                                                           mStatus == BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED)) {
                    // Deselection only starts from one of the two selected statuses. The border is
                    // cleared first, so it disappears in both active and inactive modes.
                    color = 0;
                    borderwidth = 0;

                    // Active mode never applied an inset, so clearing the border and redrawing is
                    // all that is needed.
                    if (AppManager.getInstance().isActive()) {//是否是活性状态
                        mStatus = status;
                        invalidate();
                        return;
                    }

                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    // Image size while inset, derived from the slot and the current mMargin; both
                    // deselect paths grow back from it. With a 300px slot and a 20px margin it is
                    // 260px.
                    final int nStartWidthDeSelect =
                            nStartWidthSelect - LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin) * 2;
                    final int nStartHeightDeSelect =
                            nStartWidthSelect - LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin) * 2;
                    if (!isAnimation) {
                        // Adding the margins back restores the slot size (260 + 40 = 300 in the
                        // example) with no margins, and mMargin then drops to 0.
                        layoutParams.width = nStartWidthDeSelect + LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin) * 2;
                        layoutParams.height =
                                nStartHeightDeSelect + LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin) * 2;
                        layoutParams.setMargins(0, 0, 0, 0);
                        setLayoutParams(layoutParams);

                        mMargin = 0;
                    } else {
                        // Runs from 0 to a fixed 10dp rather than to mMargin: each frame grows the
                        // image by twice the value and shrinks every margin by the value, so on
                        // the last frame the margins are 0 and the image is the shrunk size plus
                        // 20dp.
                        animator =
                                ValueAnimator.ofInt(0, 10)
                                             .setDuration(
                                                     300);// Create a ValueAnimator object
                        animator.setInterpolator(
                                new AccelerateDecelerateInterpolator()); // Set accelaration curve.A interpolator defines the
                        // rate
                        // of change of an aimation.
                        // This allows the basic animation effect (alpha,rotation,translation...) to be accelerated,decelerated,repeated,bounced,etc.
                        animator.addUpdateListener(
                                new ValueAnimator.AnimatorUpdateListener() { //set listener for animation
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        // At value 5, with dpToPixels giving 20 for 10 and 10 for
                                        // 5, the margins are 20 - 10 = 10px and the image is 260 +
                                        // 20 = 280px, keeping the total at 300.
                                        final int currentvalue = (int) animation.getAnimatedValue();
                                        final RelativeLayout.LayoutParams layoutParams =
                                                (RelativeLayout.LayoutParams) getLayoutParams();
                                        layoutParams.width = nStartWidthDeSelect +
                                                             LegacyUtils.dpToPixels(AppManager.getInstance().getContext(),
                                                                     currentvalue) * 2;
                                        layoutParams.height = nStartHeightDeSelect +
                                                              LegacyUtils.dpToPixels(AppManager.getInstance().getContext(),
                                                                      currentvalue) * 2;
                                        layoutParams.setMargins(LegacyUtils.dpToPixels(AppManager.getInstance().getContext(),
                                                10) -
                                                                LegacyUtils.dpToPixels(AppManager.getInstance().getContext(),
                                                                        currentvalue),
                                                LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), 10) -
                                                LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), currentvalue),
                                                LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), 10) -
                                                LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), currentvalue),
                                                LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), 10) -
                                                LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), currentvalue));
                                        setLayoutParams(layoutParams);
                                    }
                                }
                        );
                        // End and cancel restore the size using mMargin as it stands when they
                        // fire, clear every margin, and only then set mMargin to 0, so the width
                        // is computed from the inset that was applied.
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                final RelativeLayout.LayoutParams layoutParams =
                                        (RelativeLayout.LayoutParams) getLayoutParams();
                                layoutParams.width = nStartWidthDeSelect +
                                                     LegacyUtils.dpToPixels(AppManager.getInstance().getContext(),
                                                             mMargin) * 2;
                                layoutParams.height = nStartHeightDeSelect +
                                                      LegacyUtils.dpToPixels(AppManager.getInstance().getContext(),
                                                              mMargin) * 2;
                                layoutParams.setMargins(0, 0, 0, 0);
                                setLayoutParams(layoutParams);

                                mMargin = 0;
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                                final RelativeLayout.LayoutParams layoutParams =
                                        (RelativeLayout.LayoutParams) getLayoutParams();
                                layoutParams.width = nStartWidthDeSelect +
                                                     LegacyUtils.dpToPixels(AppManager.getInstance().getContext(),
                                                             mMargin) * 2;
                                layoutParams.height = nStartHeightDeSelect +
                                                      LegacyUtils.dpToPixels(AppManager.getInstance().getContext(),
                                                              mMargin) * 2;
                                layoutParams.setMargins(0, 0, 0, 0);
                                setLayoutParams(layoutParams);

                                mMargin = 0;
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });

                        // Started at once; mStatus below already reads NONE_SELECTED while it
                        // plays.
                        animator.start();
                    }
                }
                // Reached by the animated and non-animated inset paths and by transitions that
                // neither branch matches; each of them stores the status before the redraw.
                mStatus = status;

            // Redraws so onDraw picks up the new status and border fields.
            invalidate();
        }
    }

    /**
     * 获取边框变化的动画
     *
     * @param status 具体的状态
     */
    public Animator getBorderImageViewAnimator(final BORDER_IMAGE_STATUS status,
                                               final int nStartWidthSelect) {
        // Same guards as setSelection: returns null when the view cannot be selected or the status
        // would not change.
        synchronized (this) {
            if (!canSelected) {
                return null;
            }
            if (mStatus == status) {
                return null;
            }

            // An animator from either method is ended first. An animator returned earlier but
            // never started is not running, so it is simply replaced below.
            while (null != animator && animator.isRunning()) {
                animator.end();
                Logger.d(TAG, "animator not finished");
            }

            // In active mode only the status and border change. The result is whatever the field already
            // holds: null or an animator ended above.
            if (AppManager.getInstance().isActive()) {//是否是活性状态
                // Unlike setSelection, every status change counts here, including a switch between
                // the two selected statuses: NONE_SELECTED clears the border and every other
                // status sets it.
                color = status == BORDER_IMAGE_STATUS.NONE_SELECTED ? 0 : SELECT_COLOR;
                borderwidth = status == BORDER_IMAGE_STATUS.NONE_SELECTED ? 0 : SELECT_BORDER_WIDTH;
                mStatus = status;
                invalidate();
                return animator;
            }

            // Inactive mode builds an animator but does not start it; the caller must start it,
            // and the layout changes only while it runs.
            if ((status == BORDER_IMAGE_STATUS.PAGE_SELECTED && mStatus == BORDER_IMAGE_STATUS.NONE_SELECTED) ||
                (status == BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED && mStatus == BORDER_IMAGE_STATUS.NONE_SELECTED)) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                // A zero slot size records the status and returns null without a redraw.
                if (0 == nStartWidthSelect || 0 == nStartWidthSelect) {
                    mStatus = status;
                    return null;
                }

                // mMargin and the border fields change now, before the caller starts the returned
                // animator.
                mMargin = 10;
                color = SELECT_COLOR;
                borderwidth = SELECT_BORDER_WIDTH;
                animator = ValueAnimator.ofInt(0, mMargin).setDuration(300);// Create a ValueAnimator object
                animator.setInterpolator(new AccelerateDecelerateInterpolator()); // Set accelaration curve.A interpolator defines the
                // rate
                // of change of an aimation.
                // This allows the basic animation effect (alpha,rotation,translation...) to be accelerated,decelerated,repeated,bounced,etc.
                animator.addUpdateListener(
                        new ValueAnimator.AnimatorUpdateListener() { //set listener for animation
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // Frames follow the same rule as in setSelection: image plus
                                // margins stays equal to nStartWidthSelect.
                                final int currentvalue = (int) animation.getAnimatedValue();
                                final RelativeLayout.LayoutParams layoutParams =
                                        (RelativeLayout.LayoutParams) getLayoutParams();
                                layoutParams.setMargins(LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), currentvalue),
                                        LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), currentvalue),
                                        LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), currentvalue),
                                        LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), currentvalue));
                                layoutParams.width = nStartWidthSelect -
                                                     LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), currentvalue) * 2;
                                layoutParams.height = nStartWidthSelect -
                                                      LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), currentvalue) * 2;
                                setLayoutParams(layoutParams);
                            }
                        }
                );
                // End and cancel snap the layout to the full mMargin inset, read at the moment
                // they fire.
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        final RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) getLayoutParams();
                        layoutParams.setMargins(LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin),
                                LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin),
                                LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin),
                                LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin));
                        layoutParams.width = nStartWidthSelect -
                                             LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin) * 2;
                        layoutParams.height = nStartWidthSelect -
                                              LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin) * 2;
                        setLayoutParams(layoutParams);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        final RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) getLayoutParams();
                        layoutParams.setMargins(LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin),
                                LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin),
                                LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin),
                                LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin));
                        layoutParams.width = nStartWidthSelect -
                                             LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin) * 2;
                        layoutParams.height = nStartWidthSelect -
                                              LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin) * 2;
                        setLayoutParams(layoutParams);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

            } else if (status == BORDER_IMAGE_STATUS.NONE_SELECTED && (mStatus == BORDER_IMAGE_STATUS.PAGE_SELECTED ||
                                                                       mStatus == BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED)) {
                // Deselection is always animated here because active mode has already returned
                // above; the border is cleared at once.
                color = 0;
                borderwidth = 0;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                // Inset image size computed from the slot and the current mMargin, for example 300
                // - 2 * 20 = 260px; the animation grows back from it.
                final int nStartWidthDeSelect =
                        nStartWidthSelect - LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin) * 2;
                final int nStartHeightDeSelect =
                        nStartWidthSelect - LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin) * 2;
                // Like the animated deselect in setSelection, this runs from 0 to 10dp and removes
                // the inset as the image grows.
                animator = ValueAnimator.ofInt(0, 10).setDuration(300);// Create a ValueAnimator object
                animator.setInterpolator(new AccelerateDecelerateInterpolator()); // Set accelaration curve.A interpolator defines the
                // rate
                // of change of an aimation.
                // This allows the basic animation effect (alpha,rotation,translation...) to be accelerated,decelerated,repeated,bounced,etc.
                animator.addUpdateListener(
                        new ValueAnimator.AnimatorUpdateListener() { //set listener for animation
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                final int currentvalue = (int) animation.getAnimatedValue();
                                final RelativeLayout.LayoutParams layoutParams =
                                        (RelativeLayout.LayoutParams) getLayoutParams();
                                layoutParams.width = nStartWidthDeSelect +
                                                     LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), currentvalue) * 2;
                                layoutParams.height = nStartHeightDeSelect +
                                                      LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), currentvalue) * 2;
                                layoutParams.setMargins(LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), 10) -
                                                        LegacyUtils.dpToPixels(AppManager.getInstance().getContext(),
                                                                currentvalue),
                                        LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), 10) -
                                        LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), currentvalue),
                                        LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), 10) -
                                        LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), currentvalue),
                                        LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), 10) -
                                        LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), currentvalue));
                                setLayoutParams(layoutParams);
                            }
                        }
                );
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The final size uses mMargin at the time the animation ends, after which
                        // the margins and mMargin go to 0.
                        RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) getLayoutParams();
                        layoutParams.width = nStartWidthDeSelect +
                                             LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin) * 2;
                        layoutParams.height = nStartHeightDeSelect +
                                              LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin) * 2;
                        layoutParams.setMargins(0, 0, 0, 0);
                        setLayoutParams(layoutParams);

                        mMargin = 0;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) getLayoutParams();
                        layoutParams.width = nStartWidthDeSelect +
                                             LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin) * 2;
                        layoutParams.height = nStartHeightDeSelect +
                                              LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), mMargin) * 2;
                        layoutParams.setMargins(0, 0, 0, 0);
                        setLayoutParams(layoutParams);

                        mMargin = 0;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
            // The status is stored before the caller starts the animator, so getSelectedStatus
            // already reports the target. For transitions neither branch matches, no new animator
            // is built and the previous one, already ended, or null is returned.
            mStatus = status;
            invalidate();
            return animator;
        }
    }

    /**
     * 获取选中的状态
     */
    public BORDER_IMAGE_STATUS getSelectedStatus() {
        // Returns the target status of the latest accepted change, whose animation may still be
        // playing.
        return mStatus;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


                // Only the current-page status is painted, and only in active mode;
                // OTHER_PAGE_SELECTED draws nothing extra here.
                if (AppManager.getInstance().isActive() &&
                    mStatus == BORDER_IMAGE_STATUS.PAGE_SELECTED) {
                    // The clip bounds give the area being drawn, in the canvas's coordinates.
                    canvas.getClipBounds(rec);

                    RectF rec2 = new RectF();
                    // The rectangle is inset by half the stroke width because a stroke is centred
                    // on its edges: with borderwidth 6 and bounds 0 to 260, edges at 3 and 257 put
                    // the stroke over exactly 0 to 260.
                    rec2.bottom = rec.bottom - borderwidth / 2f;
                    rec2.right = rec.right - borderwidth / 2f;
                    rec2.top = rec.top + borderwidth / 2f;
                    rec2.left = rec.left + borderwidth / 2f;

                    paint.setColor(color);
                    // setColor also takes the colour's alpha, so alpha is overridden afterwards:
                    // 30 of 255 gives a fill of about 12% opacity beneath the stroke.
                    paint.setAlpha(30);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(rec2, paint);
                    // Alpha goes back to 255, then setColor sets it again from the colour itself,
                    // so the stroke is drawn at the colour's own alpha.
                    paint.setAlpha(255);
                    paint.setColor(color);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(borderwidth);
                    canvas.drawRect(rec2, paint);
                    // Reset clears colour, style and stroke width so the shared paint carries
                    // nothing into the next draw; anti-aliasing is switched back on after it.
                    paint.reset();
                    paint.setAntiAlias(true);
                }
            }

}
