/*
 * A ScrollView whose scrolling can be switched off at run time through setScrollingEnabled; it
 * starts enabled. The flag is read on every touch event, so a change applies from the next event
 * on.
 */
package com.pelvobex.lib.views.overrideviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DisableableScrollView extends ScrollView {

    private boolean scrollingEnabled = true;

    public DisableableScrollView(Context context) {
        super(context);
    }

    public DisableableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is disabled the view neither takes the gesture from its children nor
        // consumes touches itself, so children still get their events and the content does not
        // move.
        return isScrollingEnabled() ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isScrollingEnabled() ? super.onTouchEvent(ev) : false;
    }

    public boolean isScrollingEnabled(){
        return scrollingEnabled;
    }

    public void setScrollingEnabled(boolean scrollingEnabled){
        this.scrollingEnabled = scrollingEnabled;
    }
}
