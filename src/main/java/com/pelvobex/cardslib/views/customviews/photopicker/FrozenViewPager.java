/*
 * A ViewPager that ignores all touch input and animates page changes made from code 2.5 times
 * slower than normal. Both touch hooks return false, so gestures pass through to views below. The
 * constructors use reflection to replace ViewPager's private scroller with one that stretches
 * every scroll duration.
 */
package com.pelvobex.cardslib.views.customviews.photopicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class FrozenViewPager extends ViewPager {

  private DurationScaleScroller scroller = null;

  public FrozenViewPager(Context context) {
    super(context);
    initScroller();
  }

  public FrozenViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    initScroller();
  }

  /**
   * Reads the private mScroller and sInterpolator fields. If either lookup or the assignment
   * throws, the exception is swallowed and the default scroller stays, so paging still works at
   * normal speed.
   */
  private void initScroller() {
    try {
      Field mScroller = ViewPager.class.getDeclaredField
          ("mScroller");
      mScroller.setAccessible(true);

      Field sInterpolator = ViewPager.class.getDeclaredField
          ("sInterpolator");
      sInterpolator.setAccessible(true);

      scroller = new DurationScaleScroller(getContext(),
          (Interpolator) sInterpolator.get(null));
      mScroller.set(this, scroller);
    } catch (Exception e) {
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return false;
  }

  private class DurationScaleScroller extends Scroller {

    private double durationScale = 2.5;

    public DurationScaleScroller(Context context, Interpolator interpolator) {
      super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int
        duration) {
      // Only the duration changes: a 200 ms scroll becomes 500 ms, and the int cast drops any
      // fraction.
      super.startScroll(startX, startY, dx, dy,
          (int) (duration * durationScale));
    }
  }

}
