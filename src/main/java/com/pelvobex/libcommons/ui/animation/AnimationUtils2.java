package com.pelvobex.libcommons.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;

/**
 * View show/hide animations (fade, slide in/out from below) with an end callback. Every method
 * takes the view, the duration and the start delay in ms, and an optional listener.
 */
public class AnimationUtils2 {

    /**
     * Told when an animation ends. Implementations override whichever of the callbacks they use;
     * each is called once per end. It also listens to framework Animators and Animations.
     */
    public static class AnimationEndListener extends AnimatorListenerAdapter implements Animation.AnimationListener {

        public void onAnimationStart() {
        }

        public void onEnd() {
        }

        public void onAnimationEnd() {
        }

        public void onAnimationFinished() {
        }

        public void onHidden() {
        }

        void finish() {
            onEnd();
            onAnimationEnd();
            onAnimationFinished();
            onHidden();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            finish();
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            finish();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private static void run(final View view, ViewPropertyAnimator animator, int duration, int delay, final int endVisibility, final AnimationEndListener listener) {
        animator.setDuration(duration).setStartDelay(delay).setListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view's animator keeps its listener for later animations: drop it.
                view.animate().setListener(null);
                if (!cancelled && endVisibility != View.VISIBLE) {
                    view.setVisibility(endVisibility);
                }
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        }).start();
    }

    public static void fadeIn(View view, int duration, int delay, AnimationEndListener listener) {
        fadeIn(view, duration, delay, 0f, listener);
    }

    /** Shows the view and fades it from fromAlpha to opaque. */
    public static void fadeIn(View view, int duration, int delay, float fromAlpha, AnimationEndListener listener) {
        view.animate().cancel();
        view.setAlpha(fromAlpha);
        view.setVisibility(View.VISIBLE);
        run(view, view.animate().alpha(1f), duration, delay, View.VISIBLE, listener);
    }

    /** Fades the view out and then hides it (GONE). */
    public static void fadeOut(View view, int duration, int delay, AnimationEndListener listener) {
        view.animate().cancel();
        run(view, view.animate().alpha(0f), duration, delay, View.GONE, listener);
    }

    /** Fades the view to toAlpha and leaves it shown. */
    public static void fadeOut(View view, int duration, int delay, float toAlpha, AnimationEndListener listener) {
        view.animate().cancel();
        run(view, view.animate().alpha(toAlpha), duration, delay, View.VISIBLE, listener);
    }

    public static void fadeOutFrom(View view, int duration, int delay, float fromAlpha, AnimationEndListener listener) {
        view.setAlpha(fromAlpha);
        fadeOut(view, duration, delay, listener);
    }

    private static float slideDistance(View view) {
        return view.getHeight() > 0 ? view.getHeight() : 100 * view.getResources().getDisplayMetrics().density;
    }

    public static void animateIn(View view, int duration, int delay, AnimationEndListener listener) {
        animateIn(view, duration, delay, 0f, listener);
    }

    /** Shows the view, sliding it up from below while fading from fromAlpha. */
    public static void animateIn(View view, int duration, int delay, float fromAlpha, AnimationEndListener listener) {
        view.animate().cancel();
        view.setTranslationY(slideDistance(view) / 4f);
        view.setAlpha(fromAlpha);
        view.setVisibility(View.VISIBLE);
        run(view, view.animate().translationY(0f).alpha(1f), duration, delay, View.VISIBLE, listener);
    }

    /** Slides the view down while fading it out, then hides it (GONE). */
    public static void animateOut(View view, int duration, int delay, AnimationEndListener listener) {
        view.animate().cancel();
        run(view, view.animate().translationY(slideDistance(view) / 4f).alpha(0f), duration, delay, View.GONE, listener);
    }

    /** Shows the view, sliding it up by its full height. */
    public static void slideUp(View view, int duration, int delay, AnimationEndListener listener) {
        view.animate().cancel();
        view.setTranslationY(slideDistance(view));
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
        run(view, view.animate().translationY(0f), duration, delay, View.VISIBLE, listener);
    }

    /** Slides the view down by its full height, then hides it (GONE). */
    public static void slideDown(View view, int duration, int delay, AnimationEndListener listener) {
        view.animate().cancel();
        run(view, view.animate().translationY(slideDistance(view)), duration, delay, View.GONE, listener);
    }
}
