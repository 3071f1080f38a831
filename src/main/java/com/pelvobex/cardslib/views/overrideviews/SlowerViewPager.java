/*
 * A ViewPager whose page animations run twice as long and which reports every dispatched touch
 * event to an optional TouchListener. Both constructors use reflection to swap ViewPager's private
 * scroller for a SlowScroller built on ViewPager's own interpolator. From then on, every animated
 * page change goes through SlowScroller.startScroll.
 */
package com.pelvobex.cardslib.views.overrideviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class SlowerViewPager extends ViewPager {

    private SlowScroller scroller = null;
    private TouchListener touchListener;

    public SlowerViewPager(final Context context) {
        super(context);
        initScroller();
    }

    public SlowerViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    private void initScroller() {
        try {
            // These names must match ViewPager's private fields. If a lookup or the assignment
            // fails, the exception is swallowed and the stock scroller and speed stay in place.
            final Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            final Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            // sInterpolator is static, so it is read with a null instance.
            scroller = new SlowScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (final Exception e) {
        }
    }

    public interface TouchListener {
        void onTouch();
    }

    /**
     * Override the Scroller instance with our own class so we can change the
     * duration
     */
    private class SlowScroller extends Scroller {

        /**
         * Scales each requested duration, e.g. 250 ms becomes 500 ms.
         */
        private double durationFactor = 2;

        public SlowScroller(final Context context, final Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The int cast drops any fractional milliseconds from the product.
            super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            // Fires for every event of a gesture (down, moves, up) before the pager handles it,
            // whether or not the pager then consumes it.
            touchListener.onTouch();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }
}
