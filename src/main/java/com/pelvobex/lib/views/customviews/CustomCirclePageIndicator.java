/*
 * A viewpagerindicator circle indicator whose onTouchEvent returns false without calling the
 * library's handler. As a result, taps and drags on the dots never change the page, and the touch
 * events are left to parent views.
 */
package com.pelvobex.lib.views.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.viewpagerindicator.CirclePageIndicator;

public class CustomCirclePageIndicator extends CirclePageIndicator {

  public CustomCirclePageIndicator(Context context) {
    super(context);
  }

  public CustomCirclePageIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomCirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return false;
  }
}
