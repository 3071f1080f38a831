/*
 * Slides a WDMenuViewBase in from below the bottom edge of an activity's content area and back out
 * again, and tells listeners when it does. show builds a start rectangle one menu height below the
 * bottom and a zero end rectangle, and animateIn either places the view at the end at once or
 * attaches it at the start and runs a TranslateAnimation. hide and animateOut do the reverse. Each
 * Rect carries the four layout margins, not view bounds. shownView holds the current menu between
 * the calls, so hide does nothing unless show ran first, and isShown reads the same field.
 */
package com.zalrolix.screens.mydeals.upsell.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

@SuppressWarnings({"unused", "CanBeFinal", "deprecation", "BooleanMethodIsAlwaysInverted"}) public class MenuAnimator {
    public interface MenuCallback {
    }
    private static MenuCallback globalCallback = null;
    public interface MenuStateListener {
        /**
         * offset is the vertical pixel shift of the menu: minus the menu height when shown, plus
         * it when hidden. durationMs is 0 when the change was not animated.
         */
        void onMenuShown(WDMenuViewBase view, int offset, int durationMs);
        void onMenuHidden(WDMenuViewBase view, int offset, int durationMs);
    }
    // Static, so every MenuAnimator shares it; it is notified ahead of the listener passed to show
    // or hide.
    private static MenuStateListener globalListener = null;

    // Weak, so the animator does not keep the menu alive. Non-null means a menu counts as shown,
    // and an animated hide clears it only when the slide ends.
    private WeakReference<WDMenuViewBase> shownView = null;
    // Slide length in milliseconds, also reported to listeners for animated changes.
    private int animationDuration = 300;
    // Hidden, if set, when animateOut starts.
    private View backgroundView = null;

    // Attaches menuView with bottom-left gravity and the margins of startRect (animated) or
    // endRect. When animated, it translates the view by the difference of the rects and moves the
    // margins to endRect when the slide ends. Listeners get onMenuShown straight away with the
    // duration (0 when not animated) and, when animated, once more as the slide ends.
    private void animateIn(final Activity activity, final WDMenuViewBase menuView, boolean animate,
                           final Rect startRect, final Rect endRect, final MenuStateListener listener) {
        final int menuH = menuView.getMenuTotalHeightInPixels();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, menuH);
        DisplayMetrics metrics = new DisplayMetrics();
        // Screen width is read here so the view can hold a fixed width while it moves.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int sw = metrics.widthPixels;

        if (animate) {
            lp.topMargin = startRect.top;
            lp.leftMargin = startRect.left;
            lp.rightMargin = startRect.right;
            lp.bottomMargin = startRect.bottom;
        } else {
            lp.topMargin = endRect.top;
            lp.leftMargin = endRect.left;
            lp.rightMargin = endRect.right;
            lp.bottomMargin = endRect.bottom;
        }
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // The first show adds the view to the activity's content; later shows keep the existing
        // parent and only replace the layout params.
        if (menuView.getParent() == null) {
            activity.addContentView(menuView, lp);
        } else {
            menuView.setLayoutParams(lp);
        }
        menuView.setVisibility(View.VISIBLE);

        int durationMs = 0;
        if (!animate) {
            shownView = new WeakReference<>(menuView);
        } else {
            durationMs = animationDuration;
            // Example with menuH 200: a start bottom of -200 and an end bottom of 0 give dx 0 and
            // dy -200 - 0 = -200, so the view slides 200 px up from just below the bottom edge
            // into place.
            TranslateAnimation ta = new TranslateAnimation(0, endRect.left - startRect.left, 0, startRect.bottom-endRect.bottom);
            ta.setInterpolator(new AccelerateDecelerateInterpolator());
            ta.setDuration(animationDuration);
            // Keeps the translated position once the animation finishes, so the view does not jump
            // back before onAnimationEnd moves the margins.
            ta.setFillAfter(true);
            ta.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Re-applies the start margins and pins the width to the screen width for the
                    // length of the slide.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)menuView.getLayoutParams();
                    lp.topMargin = startRect.top;
                    lp.leftMargin = startRect.left;
                    lp.rightMargin = startRect.right;
                    lp.bottomMargin = startRect.bottom;
                    // animate direction
                    if (endRect.left < startRect.left) {
                        lp.leftMargin--;
                    } else if (endRect.left > startRect.left) {
                        lp.leftMargin++;
                    }
                    if (endRect.bottom < startRect.bottom) {
                        lp.bottomMargin--;
                    } else if (endRect.bottom > startRect.bottom) {
                        lp.bottomMargin++;
                    }

                    lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    lp.width = sw;
                    menuView.setLayoutParams(lp);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation is cleared before the margins move to endRect, so the
                    // translation is not applied on top of the new margins.
                    menuView.clearAnimation();
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)menuView.getLayoutParams();
                    lp.topMargin = endRect.top;
                    lp.leftMargin = endRect.left;
                    lp.rightMargin = endRect.right;
                    lp.bottomMargin = endRect.bottom;
                    lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    menuView.setLayoutParams(lp);

                    if (globalListener != null) {
                        globalListener.onMenuShown(menuView, -1 * menuH, animationDuration);
                    }
                    if (listener != null) {
                        listener.onMenuShown(menuView, -1 * menuH, animationDuration);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            menuView.startAnimation(ta);
            // The view counts as shown as soon as the slide starts, not when it ends.
            shownView = new WeakReference<>(menuView);
        }
        if (globalListener != null) {
            globalListener.onMenuShown(menuView, -1*menuH, durationMs);
        }
        if (listener != null) {
            listener.onMenuShown(menuView, -1*menuH, durationMs);
        }
    }
    // Reverses animateIn for the view in shownView. Without animation it applies endRect and hides
    // the view at once. With animation it translates from the current margins to endRect, then
    // applies those margins and sets the view GONE. shownView is cleared at the end in both cases.
    // onMenuHidden fires immediately and, when animated, again when the slide ends.
    private void animateOut(boolean animate, final Rect endRect, final MenuStateListener listener) {
        if (shownView == null) return;
        if (backgroundView != null) {
            backgroundView.setVisibility(View.GONE);
        }
        final WDMenuViewBase menuView = shownView.get();
        final int menuH = menuView.getMenuTotalHeightInPixels();
        Display display = ((WindowManager) menuView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        final int sw = metrics.widthPixels;
        int duration = 0;
        if (!animate){
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)menuView.getLayoutParams();
            lp.leftMargin = endRect.left;
            lp.topMargin = endRect.top;
            lp.rightMargin = endRect.right;
            lp.bottomMargin = endRect.bottom;
            lp.width = sw;
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            menuView.setLayoutParams(lp);
            menuView.setVisibility(View.GONE);
            shownView = null;
        }else {
            duration = animationDuration;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) menuView.getLayoutParams();
            // With margins at 0 and an endRect bottom of -200, dy = 0 - (-200) = 200, so the view
            // slides 200 px down out of sight while dx stays 0.
            TranslateAnimation ta = new TranslateAnimation(0, endRect.left-layoutParams.leftMargin, 0, layoutParams.bottomMargin-endRect.bottom);
            ta.setInterpolator(new AccelerateDecelerateInterpolator());
            ta.setDuration(animationDuration);
            ta.setFillAfter(true);
            ta.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Margins are reset to 0 so the slide starts from the shown position that the
                    // translation was computed from.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) menuView.getLayoutParams();
                    lp.topMargin = 0;
                    lp.leftMargin = 0;
                    lp.rightMargin = 0;
                    lp.bottomMargin = 0;
                    lp.width = sw;
                    lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    menuView.setLayoutParams(lp);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    menuView.clearAnimation();
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) menuView.getLayoutParams();
                    lp.leftMargin = endRect.left;
                    lp.topMargin = endRect.top;
                    lp.rightMargin = endRect.right;
                    lp.bottomMargin = endRect.bottom;
                    lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    menuView.setLayoutParams(lp);
                    menuView.setVisibility(View.GONE);
                    // Only from here does isShown report false.
                    shownView = null;

                    if (globalListener != null) {
                        globalListener.onMenuHidden(menuView, menuH, animationDuration);
                    }
                    if (listener != null) {
                        listener.onMenuHidden(menuView, menuH, animationDuration);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            menuView.startAnimation(ta);
        }
        if (globalListener != null) {
            globalListener.onMenuHidden(menuView, menuH, duration);
        }
        if (listener != null) {
            listener.onMenuHidden(menuView, menuH, duration);
        }
    }
    public void show(Activity activity, WDMenuViewBase menuView, boolean animate, MenuStateListener listener) {
        final int menuH = menuView.getMenuTotalHeightInPixels();
        // Rect(left, top, right, bottom) carries margins here. A bottom margin of minus the menu
        // height puts the menu just below the visible bottom.
        final Rect s = new Rect(0, 0, 0, -1*menuH);
        final Rect e = new Rect(0, 0, 0, 0);
        animateIn(activity, menuView, animate, s, e, listener);
    }
    public void hide(boolean animate, MenuStateListener listener) {
        if (shownView == null) return;
        final int menuH = shownView.get().getMenuTotalHeightInPixels();
        // Ends at the same off-screen bottom margin that show starts from.
        final Rect e = new Rect(0, 0, 0, -1*menuH);
        animateOut(animate, e, listener);
    }
    // True from the start of show until hide finishes, including while a hide animation is still
    // running.
    public boolean isShown() {
        return shownView != null;
    }
}
