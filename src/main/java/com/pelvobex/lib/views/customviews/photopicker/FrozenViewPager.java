/*
 * A ViewPager that ignores touch input and animates programmatic page changes more slowly. The
 * constructors use reflection to replace ViewPager's private mScroller with a SlowScroller built
 * on ViewPager's own static interpolator. Both touch handlers return false, so swipes never move
 * it.
 */
package com.pelvobex.lib.views.customviews.photopicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A view pager that cannot be scrolled using gestures. Scroll methods must be called manually.
 */
public class FrozenViewPager extends ViewPager {
    /**
     * Holds the replacement scroller; it stays null if the reflection step failed.
     */
    private SlowScroller scroller = null;

    public FrozenViewPager(Context context) {
        super(context);
        initScroller();
    }

    public FrozenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    private void initScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);

            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            // Reusing sInterpolator keeps ViewPager's easing curve, so only the duration changes.
            scroller = new SlowScroller(getContext(), (Interpolator) interpolatorField.get(null));

            scrollerField.set(this, scroller);
        } catch (Exception e) {
            /* Keep the default scroller if reflection fails */
        }
    }

    private class SlowScroller extends Scroller {
        private double durationFactor = 2.5;

        public SlowScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Stretches every scroll by durationFactor, so a 200 ms page change takes 500 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent means the pager never claims or consumes
        // touches, so children or the parent receive them.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
