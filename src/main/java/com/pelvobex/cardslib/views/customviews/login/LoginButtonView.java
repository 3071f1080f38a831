/*
 * Draws the login button as a filled pill whose two ends, leftX and rightX, are moved by view
 * animations: startLoading narrows it to a circle around a spinning loading icon, and collapse or
 * showArrow widen it back after a one-second pause while the label and check icon fade in. Taps
 * are off from startLoading until a widening ends, when they come back only if the button is
 * activated. activate and deactivate animate the fill color and set that flag. The view width is
 * read in a global layout listener, which also resets the pill to full width.
 */
package com.pelvobex.cardslib.views.customviews.login;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.misc.callbacks.ActionListener;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

class LoginButtonView extends RelativeLayout {

    /**
     * The button height; onDraw uses it as the pill's full height and as the diameter of each end
     * cap, so the caps are half circles.
     */
    private static final int radius = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.loginButtonHeight);
    /**
     * Cap radius, where each straight edge begins; integer division, so a 45 px height gives 22.
     */
    private static final int halfRadius = radius / 2;

    private TextView textView;
    private ImageView checkIcon;
    private ImageView loadingIcon;
    private ImageView arrowIcon;
    private ImageView doneIcon;

    /**
     * Pill geometry in pixels, written by the layout listener and both animations and read by
     * onDraw; leftX 0 and rightX viewWidth give the full-width button.
     */
    private int viewWidth;
    private int leftX;
    private int rightX;

    /**
     * Changed only by activate and deactivate; read when a widening ends to decide whether taps
     * are accepted again.
     */
    private boolean activated;
    /**
     * The color last targeted, used as the start of the next color animation; it changes when the
     * animation starts, not when it finishes.
     */
    private int currentColor = ResourceHelper.getColor(AppResources.Colors.loginButtonInactive);

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoginButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    @Override
    public boolean isActivated() {
        return activated;
    }

    public void setIconResource(int resId) {
        loadingIcon.setImageResource(resId);
    }

    public void startLoading() {
        // Stays off until a CollapseAnimation ends.
        setClickable(false);
        // Hidden at once; the CollapseAnimation constructor fades it back in.
        checkIcon.setAlpha(0.0f);
        AnimationUtils2.fadeOut(textView, 100, 0, null);
        AnimationUtils2.fadeIn(loadingIcon, 100, 0, null);
        // The spin repeats without end; afterwards the icon is only faded out, not stopped.
        startRotation();
        startAnimation(new ExpandAnimation());
    }

    /**
     * An Animation keeps a single listener, so the given one is wrapped to also restore taps as the
     * CollapseAnimation constructor's listener does. Icons fade out from 1000 to 1200 ms while the bar widens
     * from 1000 to 1300 ms.
     */
    public void collapse(AnimationUtils2.AnimationEndListener listener) {
        // With a null listener the constructor's own end listener stays; a given listener replaces
        // it below.
        CollapseAnimation animation = new CollapseAnimation(null);
        if (listener != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                    listener.onAnimationStart(a);
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    setClickable(activated);
                    listener.onAnimationEnd(a);
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                    listener.onAnimationRepeat(a);
                }
            });
        }
        AnimationUtils2.fadeOut(loadingIcon, 200, 1000, null);
        AnimationUtils2.fadeOut(doneIcon, 200, 1000, null);
        startAnimation(animation);
    }

    /**
     * The arrow replaces the spinner at once, stays fully visible for a second, then fades over
     * 100 ms as the widening starts; listener.onAction runs when the pill is wide again, about
     * 1300 ms after this call.
     */
    public void showArrow(ActionListener listener) {
        AnimationUtils2.fadeOut(loadingIcon, 200, 0, null);
        AnimationUtils2.fadeIn(arrowIcon, 200, 0, null);
        AnimationUtils2.fadeOutFrom(arrowIcon, 100, 1000, 1.0f, null);
        startAnimation(new CollapseAnimation(listener));
    }

    /**
     * Only swaps the icons; the pill stays narrow until collapse, which also fades the done icon.
     */
    public void showDone() {
        AnimationUtils2.fadeOut(loadingIcon, 200, 0, null);
        AnimationUtils2.fadeIn(doneIcon, 200, 0, null);
    }

    /**
     * The text changes in the fade-out's end callback, so the new label only appears while fading
     * in; the four label methods differ only in the string.
     */
    public void showLoginLabel() {
        AnimationUtils2.fadeOut(textView, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onEnd() {
                textView.setText(ResourceHelper.getString(AppResources.Strings.loginLabel));
                AnimationUtils2.fadeIn(textView, 200, 0, null);
            }
        });
    }

    public void showSignupLabel() {
        AnimationUtils2.fadeOut(textView, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onEnd() {
                textView.setText(ResourceHelper.getString(AppResources.Strings.signupLabel));
                AnimationUtils2.fadeIn(textView, 200, 0, null);
            }
        });
    }

    public void showResetLabel() {
        AnimationUtils2.fadeOut(textView, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onEnd() {
                textView.setText(ResourceHelper.getString(AppResources.Strings.resetLabel));
                AnimationUtils2.fadeIn(textView, 200, 0, null);
            }
        });
    }

    public void showNextLabel() {
        AnimationUtils2.fadeOut(textView, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onEnd() {
                textView.setText(ResourceHelper.getString(AppResources.Strings.nextLabel));
                AnimationUtils2.fadeIn(textView, 200, 0, null);
            }
        });
    }

    private void initViews() {
        // ViewGroups skip onDraw by default; without this the pill would never be painted.
        setWillNotDraw(false);
        setClickable(false);

        // Attaches the layout's children to this view, so the lookups below find them.
        inflate(getContext(), AppResources.Layout2.loginButtonView, this);

        textView = (TextView) findViewById(AppResources.Id.loginButtonText);
        checkIcon = (ImageView) findViewById(AppResources.Id.loginButtonCheck);
        loadingIcon = (ImageView) findViewById(AppResources.Id.loginButtonLoading);
        arrowIcon = (ImageView) findViewById(AppResources.Id.loginButtonArrow);
        doneIcon = (ImageView) findViewById(AppResources.Id.loginButtonDone);

        // Matches the starting currentColor, so the first activate animates from the color on
        // screen.
        paint.setColor(ResourceHelper.getColor(AppResources.Colors.loginButtonInactive));
        paint.setStyle(Paint.Style.FILL);

        // getWidth is only meaningful after layout; whenever this fires, the pill is set back to
        // full width and redrawn.
        ViewHelper.addGlobalLayoutListener(this, new ViewHelper.LayoutCallback() {
            @Override
            public void onGlobalLayout() {
                viewWidth = getWidth();
                leftX = 0;
                rightX = viewWidth;
                invalidate();
            }
        });
    }

    private void startRotation() {
        // Pivots on the icon's center; linear, so the speed is even, at 500 ms a turn.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        loadingIcon.startAnimation(animation);
    }

    public void activate() {
        activated = true;
        setClickable(true);
        animateColor(currentColor, ResourceHelper.getThemeColor(getContext()));
        // Stored right away, so a call made while this animation runs starts its own from this
        // target, not from the color on screen.
        currentColor = ResourceHelper.getThemeColor(getContext());
    }

    public void deactivate() {
        activated = false;
        setClickable(false);
        animateColor(currentColor, ResourceHelper.getColor(AppResources.Colors.loginButtonInactive));
        currentColor = ResourceHelper.getColor(AppResources.Colors.loginButtonInactive);
    }

    /**
     * ArgbEvaluator blends the packed color channel by channel; no duration is set, so the
     * ValueAnimator default applies.
     */
    private void animateColor(int from, int to) {
        ValueAnimator colorAnimator = new ValueAnimator();
        colorAnimator.setIntValues(from, to);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.addUpdateListener(animator -> updateColor(colorAnimator, animator));
        colorAnimator.start();
    }

    /**
     * The lambda passes the same animator as both arguments; its animated value is the packed
     * color int.
     */
    private void updateColor(ValueAnimator animation, ValueAnimator colorAnimator) {
        int color = (Integer) animation.getAnimatedValue();
        paint.setColor(color);
        invalidate(); //make sure the view re-renders
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // rounded bar spanning from leftX to rightX
        Path path = new Path();

        // Start is fixed at halfRadius; when leftX is larger, this top segment and the contour's
        // closing edge lie on y = 0 and enclose no area, so the fill still matches the pill.
        path.moveTo(halfRadius, 0);
        path.lineTo(rightX - halfRadius, 0);
        // Right cap: from the top (270°) it sweeps 180° clockwise to the bottom. Example: radius
        // 100, leftX 250, rightX 350 gives the box (250,0,350,100) for both caps, which together
        // make one circle.
        path.arcTo(new RectF(rightX - radius, 0, rightX, radius), 270, 180);
        path.lineTo(leftX + halfRadius, radius);
        // Left cap from the bottom (90°) back up to the top; a filled path closes itself back to
        // the start point.
        path.arcTo(new RectF(leftX, 0, leftX + radius, radius), 90, 180);

        canvas.drawPath(path, paint);
    }

    /**
     * Moves both ends toward the center over 300 ms. Example: viewWidth 600, halfRadius 50, so
     * center 300: at time 0.5 leftX is 125 and rightX 475; at 1 leftX is 250 and rightX 350, a 100
     * px circle. Only fields change, so the pill stays narrow after it ends.
     */
    private class ExpandAnimation extends Animation {

        public ExpandAnimation() {
            setDuration(300);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int center = viewWidth / 2;
            leftX = Math.round((center - halfRadius) * interpolatedTime);
            rightX = viewWidth - Math.round((center - halfRadius) * interpolatedTime);
            invalidate();
        }

    }

    /**
     * Runs the narrowing in reverse after a 1000 ms offset, ending with leftX 0 and rightX
     * viewWidth at 1300 ms. The fades below are requested when the object is built and are timed
     * to finish just after the widening.
     */
    private class CollapseAnimation extends Animation {

        public CollapseAnimation(ActionListener listener) {
            setStartOffset(1000);
            setDuration(300);
            AnimationUtils2.fadeIn(textView, 200, 1300, null);
            AnimationUtils2.fadeIn(checkIcon, 200, 1300, null);

            setAnimationListener(new AnimationUtils2.AnimationEndListener() {
                @Override
                public void onEnd() {
                    // startLoading blocked taps; an active button takes them again once it is wide.
                    setClickable(activated);
                    // collapse passes null here.
                    if (listener != null) {
                        listener.onAction();
                    }
                }
            });
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int center = viewWidth / 2;
            // Counts down from 1 to 0, so the ends start at the narrow positions and return to the
            // edges.
            float animInterpolate = 1 - interpolatedTime;
            leftX = Math.round((center - halfRadius) * animInterpolate);
            rightX = viewWidth - Math.round((center - halfRadius) * animInterpolate);
            invalidate();
        }

    }

}
