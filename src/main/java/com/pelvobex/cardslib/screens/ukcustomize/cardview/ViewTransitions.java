/*
 * Runs two-step flip transitions: one view animates out and is hidden, then the other is made
 * visible and animates in, chained through the end listeners. CardViewSizing.enabled is set true
 * when a transition starts and false when its second step ends. While it is true, taps on
 * UkTextView do not select a slot. createAnimation picks a top-bottom flip in landscape and an
 * edge flip otherwise, and the mode argument selects the step. isDoubleTap keeps one static
 * timestamp shared by all callers.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

public class ViewTransitions {
  private static long lastTapTime;

  public static int animationDuration = 300;

  public static void crossFade(final View fadeOutView, final View emptyView, final View fadeInView) {
    CardFlipAnimation fadeOutAnim = createAnimation(fadeOutView, 0);
    fadeOutAnim.setDuration(animationDuration);
    fadeOutAnim.setAnimationListener(new AnimationUtils2.AnimationEndListener() {
      @Override
      public void onAnimationEnd() {
        fadeOutView.setVisibility(View.GONE);
        fadeIn(fadeInView);
      }
    });
    fadeOutAnim.setInterpolator(new LinearInterpolator());
    // crossFade shows emptyView before the flip and does not hide it; crossFadeReverse hides it
    // when it ends.
    emptyView.setVisibility(View.VISIBLE);
    CardViewSizing.enabled = true;
    fadeOutView.startAnimation(fadeOutAnim);
  }

  private static void fadeIn(View v) {
    CardFlipAnimation fadeIn = createAnimation(v, 1);
    fadeIn.setDuration(animationDuration);
    fadeIn.setInterpolator(new LinearInterpolator());
    fadeIn.setAnimationListener(new AnimationUtils2.AnimationEndListener() {
      @Override
      public void onAnimationEnd() {
        CardViewSizing.enabled = false;
      }
    });
    v.setVisibility(View.VISIBLE);
    v.startAnimation(fadeIn);
  }

  public static void crossFadeReverse(final View fadeOutView, final View emptyView, final View fadeInView) {
    // The parameter names match the forward direction: here fadeInView animates out first, then
    // fadeOutView animates back in.
    CardFlipAnimation fadeOutAnim = createAnimation(fadeInView, 2);
    fadeOutAnim.setDuration(animationDuration);

    fadeOutAnim.setAnimationListener(new AnimationUtils2.AnimationEndListener() {
      @Override
      public void onAnimationEnd() {
        fadeInView.setVisibility(View.GONE);
        fadeInAndHide(fadeOutView, emptyView);
      }
    });
    fadeOutAnim.setInterpolator(new LinearInterpolator());
    CardViewSizing.enabled = true;
    fadeInView.startAnimation(fadeOutAnim);
  }

  /**
   * The timestamp is updated only on taps that are not double taps. With a 300 ms timeout, taps at
   * 1000, 1200 and 1250 ms all count from 1000, so the second and third both return true. Two taps
   * in the same millisecond do not count.
   */
  public static boolean isDoubleTap() {
    long currentTime = System.currentTimeMillis();


    long timeSinceLastTap = currentTime - lastTapTime;
    boolean isDoubleTap = (0 < timeSinceLastTap
        && timeSinceLastTap < ViewConfiguration.getDoubleTapTimeout());

    if (!isDoubleTap) { lastTapTime = currentTime; }
    return isDoubleTap;
  }

  private static void fadeInAndHide(View fadeIn, final View hide) {
    CardFlipAnimation rotation = createAnimation(fadeIn, 3);
    rotation.setDuration(animationDuration);
    rotation.setAnimationListener(new AnimationUtils2.AnimationEndListener() {
      @Override
      public void onAnimationEnd() {
        CardViewSizing.enabled = false;
        hide.setVisibility(View.GONE);
      }
    });
    rotation.setInterpolator(new LinearInterpolator());
    fadeIn.setVisibility(View.VISIBLE);
    fadeIn.startAnimation(rotation);
  }

  public static void fadeOutAndShow(final View hide, final View show) {
    // Always uses a side flip, whatever the orientation.
    CardFlipAnimation fadeOutAnim = new SideFlipAnimation(hide, 0);
    fadeOutAnim.setDuration(animationDuration);
    fadeOutAnim.setAnimationListener(new AnimationUtils2.AnimationEndListener() {
      @Override
      public void onAnimationEnd() {
        hide.setVisibility(View.GONE);
        fadeInLinear(show);
      }
    });
    fadeOutAnim.setInterpolator(new LinearInterpolator());
    CardViewSizing.enabled = true;
    hide.startAnimation(fadeOutAnim);
  }

  private static void fadeInLinear(View v) {
    CardFlipAnimation fadeIn = new SideFlipAnimation(v, 1);
    fadeIn.setDuration(animationDuration);
    fadeIn.setAnimationListener(new AnimationUtils2.AnimationEndListener() {
      @Override
      public void onAnimationEnd() {
        CardViewSizing.enabled = false;
      }
    });
    fadeIn.setInterpolator(new LinearInterpolator());
    v.setVisibility(View.VISIBLE);
    v.startAnimation(fadeIn);
  }

  private static CardFlipAnimation createAnimation(View fadeIn, int mode) {
    // Orientation comes from CardViewSizing, not from CanvasMetrics.
    if (CardViewSizing.isLandscape()) {
      return new TopBottomFlipAnimation(fadeIn, mode);
    }
    return new EdgeFlipAnimation(fadeIn, mode);
  }
}
