/*
 * A ViewPager whose page-change animations run twice as long as normal and which reports every
 * touch event to an optional PagerTouchListener. initScroller, called from both constructors,
 * swaps ViewPager's private scroller for a DurationScroller built with ViewPager's own
 * interpolator, so only the duration changes.
 */
package com.pelvobex.lib.views.overrideviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class SlowerViewPager extends ViewPager {

    public static interface PagerTouchListener {
        public void onTouch();
    }

    private DurationScroller scroller = null;
    private PagerTouchListener touchListener;

    public SlowerViewPager(Context context) {
        super(context);
        initScroller();
    }

    public SlowerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    private void initScroller() {
        try {
            // Reflection uses the private field names. If either field is missing or inaccessible,
            // the exception is swallowed and the pager keeps its normal scroller and speed.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);

            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // The assignment also stores the new scroller in this class's field, which the local
            // variable of the same name shadows here.
            scroller.set(this, this.scroller = new DurationScroller(getContext(), (Interpolator) interpolator.get(null)));
        } catch (Exception e) {
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before normal dispatch for every event of every gesture, whether a page or a child
        // ends up handling it.
        if(this.touchListener != null){
            this.touchListener.onTouch();
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setTouchListener(PagerTouchListener touchListener){
        this.touchListener = touchListener;
    }

    private class DurationScroller extends Scroller {

        private double durationFactor = 2.0;

        public DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Scales whatever duration ViewPager asks for, so 600 ms becomes 1200 ms; the cast
            // drops any fraction.
            super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
        }

    }
}
