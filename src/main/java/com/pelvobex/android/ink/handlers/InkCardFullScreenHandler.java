/*
 * Zooms one InkCardView to fill the screen width and back again by animating its scale, position
 * and rotation. setCardToFullScreenDimens derives a scale factor from the screen width and the
 * card's short side, optionally turns the card 90 degrees, and shifts it by offsets the caller
 * supplies. setCardToOriginalDimensions animates the card back to its stored translation and
 * shrunken scale. Both methods act directly on the card passed to the constructor and report
 * animation ends through the optional listener interfaces.
 */
package com.pelvobex.android.ink.handlers;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.OvershootInterpolator;

import com.pelvobex.android.ink.R;
import com.pelvobex.android.ink.ui.views.InkCardView;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.anim.AnimationUtil;
import com.pelvobex.lib.util.device.DeviceUtil;

public class InkCardFullScreenHandler {

    private static final float ORIGINAL_ROTATION_POSITION = 0f;
    private static final float LANDSCAPE_ROTATION_POSITION = 90f;
    /**
     * Duration in milliseconds, shared by the zoom-in and zoom-out sets.
     */
    private static int FULL_SCREEN_ANIMATION_DURATION = 200;

    /**
     * Resolved from a dimension resource once per handler instance.
     */
    private int SIDE_PADDING = ResHelper.getDimenPixelSize(R.dimen.content_padding_6_half);

    private InkCardView mCardView;

    public interface FullScreenFinishZoomInListener {
        void onFinishedZoomingIn();
    }

    public interface FullScreenFinishZoomOutListener {
        void onFinishedZoomingOut();
    }

    public InkCardFullScreenHandler(InkCardView cardView) {
        mCardView = cardView;
    }

    /**
     * Divides the target width by the card's current short side. For example, a 1080 px screen
     * with 48 px padding gives 1080 - 48/4 = 1068, where the quarter uses integer division, and a
     * 534 px short side then gives a factor of 2.0.
     */
    private float getFullscreenScaleFactor() {
        float goalScreenWidth = DeviceUtil.getScreenWidth(mCardView.getContext()) - (SIDE_PADDING / 4);

        return goalScreenWidth / mCardView.getCurrentSideShortDimen();
    }

    public void setCardToFullScreenDimens(boolean shouldAnimate, boolean shouldRotate, float dXFromRightSide, float dYToCenter, final FullScreenFinishZoomInListener listener) {
        final float fullScreenScaleFactor = getFullscreenScaleFactor();
        float currentLongDimen = mCardView.getCurrentSideLongDimen();
        float currentShortDimen = mCardView.getCurrentSideShortDimen();

        float yDistance;
        float rotatePosition;
        // The rotated case compares the unscaled short side with the scaled long side. For
        // example, short 534, long 800 and factor 2.0 give (534 - 1600) / 2 * -1 = 533. The
        // unrotated case compares the long side with itself scaled: (800 - 1600) / 2 * -1 = 400.
        if (shouldRotate) {
            yDistance = (currentShortDimen - currentLongDimen * fullScreenScaleFactor) / 2 * -1f;
            rotatePosition = LANDSCAPE_ROTATION_POSITION;
        } else {
            yDistance = (currentLongDimen - currentLongDimen * fullScreenScaleFactor) / 2 * -1f;
            rotatePosition = ORIGINAL_ROTATION_POSITION;
        }

        if (shouldAnimate) {
            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator animScaleWidth = ObjectAnimator.ofFloat(mCardView, "scaleX", mCardView.getScaleX(), fullScreenScaleFactor);
            ObjectAnimator animScaleHeight = ObjectAnimator.ofFloat(mCardView, "scaleY", mCardView.getScaleY(), fullScreenScaleFactor);
            // The target y is absolute (the offset minus dYToCenter), whereas x below moves
            // relative to the card's current x by dXFromRightSide.
            ObjectAnimator animYPosition = ObjectAnimator.ofFloat(mCardView, "y", mCardView.getY(), yDistance - dYToCenter);

            ObjectAnimator animXPosition = ObjectAnimator.ofFloat(mCardView, "x", mCardView.getX(), mCardView.getX() - dXFromRightSide);

            ObjectAnimator animRotate = ObjectAnimator.ofFloat(mCardView, "rotation", new float[]{ORIGINAL_ROTATION_POSITION, rotatePosition});

            animatorSet.playTogether(animScaleWidth, animScaleHeight, animYPosition, animXPosition, animRotate);

            // A tension of 2.5 makes every property pass its target before settling back on it.
            animatorSet.setInterpolator(new OvershootInterpolator(2.5f));
            animatorSet.setDuration(FULL_SCREEN_ANIMATION_DURATION);
            animatorSet.addListener(new AnimationUtil.AnimatorEndListener() {
                @Override
                public void onAnimationEnd() {
                    // Re-applies the target scale once the set ends so the card rests at exactly
                    // fullScreenScaleFactor. The listener, which may be null, is called after
                    // that.
                    mCardView.setScaleX(fullScreenScaleFactor);
                    mCardView.setScaleY(fullScreenScaleFactor);

                    if (listener != null) {
                        listener.onFinishedZoomingIn();
                    }
                }
            });
            animatorSet.start();

        } else {
            // The immediate path applies the same end state, with rotation set directly rather
            // than animated.
            mCardView.setScaleX(fullScreenScaleFactor);
            mCardView.setScaleY(fullScreenScaleFactor);
            mCardView.setRotation(rotatePosition);
            mCardView.setY(yDistance - dYToCenter);
            mCardView.setX(mCardView.getX() - dXFromRightSide);
        }
    }

    public void setCardToOriginalDimensions(float dXFromRightSide, float dYToCenter, float scaleFactorOverride, final FullScreenFinishZoomOutListener listener) {
        float scaleFactor;
        // -1 means no override, and a shrunken factor of 0 is treated as 1. So override -1 with
        // shrunken 0.6 gives 0.6, and override -1 with shrunken 0 gives 1.
        if (scaleFactorOverride != -1) {
            scaleFactor = scaleFactorOverride;
        } else if (mCardView.getCurrentSideShrunkenScaleFactor() == 0) {
            scaleFactor = 1f;
        } else {
            scaleFactor = mCardView.getCurrentSideShrunkenScaleFactor();
        }

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator animScaleWidth = ObjectAnimator.ofFloat(mCardView, "scaleX", mCardView.getScaleX(), scaleFactor);
        ObjectAnimator animScaleHeight = ObjectAnimator.ofFloat(mCardView, "scaleY", mCardView.getScaleY(), scaleFactor);
        // Positions return to the card's stored original translation, shifted by the caller's
        // offsets.
        ObjectAnimator animYPosition = ObjectAnimator.ofFloat(mCardView, "y", mCardView.getY(), mCardView.getOriginalTranslationY() + dYToCenter);
        ObjectAnimator animXPosition = ObjectAnimator.ofFloat(mCardView, "x", mCardView.getX(), mCardView.getOriginalTranslationX() + dXFromRightSide);

        // Rotation runs outside the set, from the current angle to 0, and starts 50 ms late.
        // setDuration below reaches only the set, so this animator keeps its own duration, and the
        // end listener tracks the set alone.
        ObjectAnimator animRotate = ObjectAnimator.ofFloat(mCardView, "rotation", new float[]{mCardView.getRotation(), 0});
        animRotate.setStartDelay(50);

        animatorSet.playTogether(animScaleWidth, animScaleHeight, animYPosition, animXPosition);

        OvershootInterpolator overshootInterpolator = new OvershootInterpolator(1);

        animatorSet.setInterpolator(overshootInterpolator);
        animRotate.setInterpolator(overshootInterpolator);
        animatorSet.setDuration(FULL_SCREEN_ANIMATION_DURATION);
        animatorSet.addListener(new AnimationUtil.AnimatorEndListener() {
            @Override
            public void onAnimationEnd() {
                if (listener != null) {
                    listener.onFinishedZoomingOut();
                }
            }
        });

        // Both animators are started together; only the rotation's start delay holds it back
        // behind the scale and move.
        animatorSet.start();
        animRotate.start();
    }

}
