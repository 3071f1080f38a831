/*
 * Draws a login button outline as a rounded pill and animates it through a loading sequence.
 * startLoading fades the message out, starts an endless spinner and runs SlideInAnimation, which
 * moves leftOffset and rightEdge inward until the pill becomes a circle one icon wide around the
 * spinner. Either slideOut or slideOutWithCallback then runs SlideOutAnimation, which after a
 * one-second pause widens the pill back to full width and fades the message and success icon in
 * once it has. Both animation classes only update the shared offsets and invalidate, and onDraw
 * rebuilds the outline from those offsets on every frame.
 */
package com.pelvobex.lib.views.customviews.login;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.misc.callback.ActionCallback;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

class LoginStatusView extends RelativeLayout {
    // Widget properties
    private boolean activated;
    private RelativeLayout backgroundLayout;
    private Paint strokePaint;
    private TextView messageText;

    // Animation metrics
    private int width;
    private int leftOffset;
    private int rightEdge;
    private int tintColor;

    // Processing animation icons
    private ImageView spinnerIcon;
    private ImageView successIcon;
    private ImageView errorIcon;
    private ImageView doneIcon;

    // Constants
    private static final int iconSize = ResourceUtils.getDimensionOffset(AppResources.DimenRes.loginButtonHeight);
    /**
     * The pill is iconSize tall, so halfIconSize is the radius of its round ends and of the circle
     * the button collapses into.
     */
    private static final int halfIconSize = iconSize / 2;


    /**
     * Reports this class's own flag, set by enable and disable, not the standard View activated
     * state.
     */
    @Override
    public boolean isActivated() {
        return activated;
    }

    public void setSpinnerResource(int resId) {
        spinnerIcon.setImageResource(resId);
    }

    public void startLoading() {
        // Disable clicking during the loading process
        setClickable(false);

        // Hide the success icon for the first part of the animation.
        successIcon.setAlpha(0f);

        // Fade out the message and fade in the spinner
        AnimationUtils2.fadeOut(messageText, 100, 0, null);
        AnimationUtils2.fadeIn(spinnerIcon, 100, 0, null);

        startSpinner();

        // Start animation
        final SlideInAnimation slideInAnimation = new SlideInAnimation();
        startAnimation(slideInAnimation);
    }

    public void slideOut(final AnimationUtils2.AnimationEndListener listener) {
        final SlideOutAnimation slideOutAnimation = new SlideOutAnimation(null);

        // setAnimationListener replaces the listener the SlideOutAnimation constructor installed,
        // which with a null callback had nothing to run.
        if (listener != null)
            slideOutAnimation.setAnimationListener(listener);

        // Fade out the spinner and the error icon
        AnimationUtils2.fadeOut(spinnerIcon, 200, 1000, null);
        AnimationUtils2.fadeOut(errorIcon, 200, 1000, null);

        startAnimation(slideOutAnimation);
    }

    public void slideOutWithCallback(final ActionCallback callback) {
        // Swap icons
        AnimationUtils2.fadeOut(spinnerIcon, 200, 0, null);
        AnimationUtils2.fadeIn(doneIcon, 200, 0, null);

        // Animate the success mark
        AnimationUtils2.fadeOut(doneIcon, 100, 1000, 1f, null);

        // Start the animation
        final SlideOutAnimation slideOutAnimation = new SlideOutAnimation(callback);
        startAnimation(slideOutAnimation);
    }

    public void showErrorIcon() {
        // Swap icons
        AnimationUtils2.fadeOut(spinnerIcon, 200, 0, null);
        AnimationUtils2.fadeIn(errorIcon, 200, 0, null);
    }

    public void showPrimaryMessage() {
        // The text is replaced only after the fade-out ends, so the old and new messages are never
        // visible mixed. The two methods below follow the same pattern.
        AnimationUtils2.fadeOut(messageText, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onEnd() {
                messageText.setText(ResourceUtils.getString(AppResources.StringIds.loginStatusPrimary));
                AnimationUtils2.fadeIn(messageText, 200, 0, null);
            }
        });
    }

    public void showSecondaryMessage() {
        // Hides the success icon at once, rather than fading it, before the message changes.
        successIcon.setVisibility(INVISIBLE);
        AnimationUtils2.fadeOut(messageText, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onEnd() {
                messageText.setText(ResourceUtils.getString(AppResources.StringIds.loginStatusSecondary));
                AnimationUtils2.fadeIn(messageText, 200, 0, null);
            }
        });
    }

    public void showTertiaryMessage() {
        AnimationUtils2.fadeOut(messageText, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onEnd() {
                messageText.setText(ResourceUtils.getString(AppResources.StringIds.loginStatusTertiary));
                AnimationUtils2.fadeIn(messageText, 200, 0, null);
            }
        });
    }

    private class SlideInAnimation extends Animation {
        public SlideInAnimation() {
            setDuration(300);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int halfWidth = width / 2;
            // Both edges move inward by the same amount. With width 400 and iconSize 48, halfWidth
            // is 200 and halfIconSize is 24, so at the end leftOffset is 176 and rightEdge is 224,
            // a 48-pixel gap that onDraw turns into a circle.
            leftOffset = Math.round(interpolatedTime * (halfWidth - halfIconSize));
            rightEdge = width - Math.round(interpolatedTime * (halfWidth - halfIconSize));
            invalidate();
        }
    }

    private class SlideOutAnimation extends Animation {
        // Runs the callback, if any, when the animation ends
        public SlideOutAnimation(final ActionCallback callback) {
            // Waits one second before widening, giving the icon swap and done mark time to show.
            setStartOffset(1000);
            setDuration(300);

            // Fade the message and the success icon back in
            AnimationUtils2.fadeIn(messageText, 200, 1300, null);
            AnimationUtils2.fadeIn(successIcon, 200, 1300, null);

            setAnimationListener(new AnimationUtils2.AnimationEndListener() {
                @Override
                public void onAnimationFinished() {
                    if (callback != null)
                        callback.execute();
                }
            });
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int halfWidth = width / 2;
            // The reverse of SlideInAnimation: at interpolatedTime 0 the edges sit at the
            // collapsed circle, and at 1 leftOffset is 0 and rightEdge equals width.
            leftOffset = Math.round((1f - interpolatedTime) * (halfWidth - halfIconSize));
            rightEdge = width - Math.round((1f - interpolatedTime) * (halfWidth - halfIconSize));
            invalidate();
        }
    }

    private void startSpinner() {
        // Rotates about the icon's own centre. With a linear interpolator and infinite repeat it
        // turns at a constant one revolution per 500 ms until another animation replaces it.
        RotateAnimation rotateAnimation = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        spinnerIcon.startAnimation(rotateAnimation);
    }

    public void enable() {
        activated = true;
        setClickable(true);

        // enable takes the theme colour, while disable uses a fixed disabled tint.
        tintColor = ResourceUtils.getThemeColor(getContext());

        backgroundLayout.setBackground(
                ResourceUtils.getDrawable(AppResources.DrawableRes.loginButtonEnabledBackground));
    }

    public void disable() {
        activated = false;
        setClickable(false);

        tintColor = ResourceUtils.getColor(AppResources.Color2.loginButtonDisabledTint);

        backgroundLayout.setBackground(
                ResourceUtils.getDrawable(AppResources.DrawableRes.loginButtonDisabledBackground));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the button stroke
        Path outlinePath = new Path();
        // The outline runs along the top edge, around a half circle on the right, back along the
        // bottom and around a half circle on the left. arcTo joins each arc to the current point
        // with a straight line.
        outlinePath.moveTo(leftOffset + halfIconSize, 0f);
        outlinePath.lineTo(rightEdge - halfIconSize, 0);
        // Starting at 270 degrees, the top, and sweeping 180 draws the right end clockwise from
        // top to bottom.
        outlinePath.arcTo(new RectF(rightEdge - iconSize, 0, rightEdge, iconSize), 270, 180);
        outlinePath.lineTo(leftOffset + halfIconSize, iconSize);
        outlinePath.arcTo(new RectF(leftOffset, 0, leftOffset + iconSize, iconSize), 90, 180);
        canvas.drawPath(outlinePath, strokePaint);
    }

    protected LoginStatusView() {
        super(null);
    }
}
