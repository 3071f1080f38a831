/*
 * Drives the card's edit-mode animations. animateSideViewsIn scales the card to fit its parent and
 * can turn the card or each side view a quarter turn. animateSideViewsOut scales the card back to
 * 1 and turns the same views back to 0. Each entry point walks the side-view list and calls one
 * private helper per element, or calls it only once when the card itself is the target. The static
 * isAnimating flag records which entry point ran last, and other classes in the package read it.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.views.injectedviews.InjectedFrameLayout;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.util.List;

public class CardAnimations {

    /**
     * Set to true at the start of animateSideViewsIn and to false at the start of
     * animateSideViewsOut, not when the animations end; CardViewController checks it to skip its
     * bus post after a side change.
     */
    public static boolean isAnimating;

    /**
     * Returns the scale that fits the card, turned a quarter turn, into the view with 6dp left on
     * each side, which is why the card's width and height swap roles.
     */
    private static float getCardScale(View view) {
        float viewWidth = view.getWidth();
        float viewHeight = view.getHeight();
        float cardWidth = CardViewSizing.getUsableWidth();
        float cardHeight = CardViewSizing.getScaledCardSize();
        float scale;
        // Picks the tighter side: for a 1000x600 view and a 900x500 card, 1000/500 = 2 exceeds
        // 600/900 ≈ 0.67, so the height limits and, taking 6dp as 18px, scale = (600 - 36) / 900 ≈
        // 0.63.
        if (viewWidth / cardHeight > viewHeight / cardWidth) {
            // scale from the height since the height of the card is the limit
            scale = (viewHeight - 2 * DeviceUtils.dipToPx(view.getContext(), 6)) / cardWidth;
        } else {
            // scale from width since width will become parent's width
            scale = (viewWidth - 2 * DeviceUtils.dipToPx(view.getContext(), 6)) / cardHeight;
        }
        return scale;
    }

    /**
     * Scales the card to getCardScale over 200ms with a strong overshoot and, if shouldRotate,
     * turns either the card (animateCard) or the given side view from 0 to ±90 degrees in the same
     * set.
     */
    private static void animateScaleAndRotate(UkCardView ukCardView, boolean animateCard, View successView, boolean shouldRotate, final AnimationUtils2.AnimationEndListener listener) {
        float scale = getCardScale(ukCardView);
        ObjectAnimator scaleYValueAnim = ObjectAnimator.ofFloat(ukCardView, "scaleY", scale);
        ObjectAnimator scaleXValueAnim = ObjectAnimator.ofFloat(ukCardView, "scaleX", scale);
        AnimatorSet animSet = new AnimatorSet();

        animSet.playTogether(scaleXValueAnim, scaleYValueAnim);
        if (animateCard) {
            successView = ukCardView;
        }

        if (shouldRotate) {
            final float rotation = ukCardView.isFrontVisible() ? -90 : 90;
            // play without a following with or after only adds the rotation to the set, so it
            // starts with the scale and takes the set's duration and interpolator.
            animSet.play(ObjectAnimator.ofFloat(successView, "rotation", 0f, rotation));
        }

        // The listener is called once per call, which means once per side view in
        // animateSideViewsIn, or once when the card itself is animated.
        if (listener != null) {
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd();
                }
            });
        }

        animSet.setInterpolator(new OvershootInterpolator(2.5f));
        animSet.setDuration(200);
        animSet.start();
    }

    private static void animateScaleReset(UkCardView ukCardView, boolean animateCard, UkCardSideView successView, boolean shouldRotate, final AnimationUtils2.AnimationEndListener listener) {
        InjectedFrameLayout rotatedView = ukCardView;
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator scaleXValueAnim = ObjectAnimator.ofFloat(ukCardView, "scaleX", 1f);
        ObjectAnimator scaleYValueAnim = ObjectAnimator.ofFloat(ukCardView, "scaleY", 1f);
        if (!animateCard) {
            rotatedView = successView;
        }
        if (shouldRotate) {
            // The rotation is its own animator outside animSet, 50ms late and with the default
            // duration, so the listener below reports only the scale.
            ObjectAnimator reverseAnimation = ObjectAnimator.ofFloat(rotatedView, "rotation", 0f);
            reverseAnimation.setStartDelay(50);
            reverseAnimation.setInterpolator(new OvershootInterpolator(1f));
            reverseAnimation.start();
        }

        if (listener != null) {
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd();
                }
            });
        }

        animSet.playTogether(scaleXValueAnim, scaleYValueAnim);
        animSet.setInterpolator(new OvershootInterpolator(1f));
        animSet.setDuration(200);
        animSet.start();
    }

    public static void animateSideViewsIn(UkCardView ukCardView, boolean animateCard, final List<UkCardSideView> cardInnerSideViews, final AnimationUtils2.AnimationEndListener listener) {
        // An empty list starts nothing and never calls the listener, yet the flag is still set.
        isAnimating = true;
        for (final UkCardSideView successView : cardInnerSideViews) {
            if (!animateCard) {
                animateScaleAndRotate(ukCardView, false, successView, successView.isTextEditable(), listener);
            } else {

                animateScaleAndRotate(ukCardView, true, successView, successView.isTextEditable(), listener);
                // With animateCard, only the first side view is read, for its isTextEditable
                // rotate flag; the card carries the animation.
                break;
            }
        }
    }

    public static void animateSideViewsOut(UkCardView ukCardView, boolean animateCard, final List<UkCardSideView> cardInnerSideViews, final AnimationUtils2.AnimationEndListener listener) {
        // Cleared before the reset starts, so the flag is already false while the views are still
        // returning to scale 1.
        isAnimating = false;
        for (int i = 0; i < cardInnerSideViews.size(); i++) {
            UkCardSideView successView = cardInnerSideViews.get(i);
            if (!animateCard) {
                animateScaleReset(ukCardView, false, successView, successView.isTextEditable(), listener);
            } else {
                // the card itself is reset, so one pass is enough
                animateScaleReset(ukCardView, true, successView, successView.isTextEditable(), listener);
                break;
            }

        }

    }

}
