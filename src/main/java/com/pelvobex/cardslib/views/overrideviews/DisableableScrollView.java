/*
 * A ScrollView whose scrolling can be turned off at runtime and is enabled by default in every
 * constructor. While it is disabled, both touch hooks return false without calling the superclass,
 * so the view neither scrolls nor takes touches from its children.
 */
package com.pelvobex.cardslib.views.overrideviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DisableableScrollView extends ScrollView {

    private boolean scrollingEnabled;

    public DisableableScrollView(final Context context) {
        super(context);
        scrollingEnabled = true;
    }

    public DisableableScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        scrollingEnabled = true;
    }

    public DisableableScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        scrollingEnabled = true;
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    public void setScrollingEnabled(final boolean isScrollingEnabled) {
        scrollingEnabled = isScrollingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (isScrollingEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        // Not intercepting leaves the gesture with whichever child was touched.
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (isScrollingEnabled()) {
            return super.onTouchEvent(ev);
        }
        // Declining the event leaves the scroll position unchanged and lets a parent view handle
        // it.
        return false;
    }
}
