/*
 * A RelativeLayout that can take every touch away from its children and report it to one
 * ClickTouchListener. While shouldIntercept is true, which is the default, onInterceptTouchEvent
 * claims each gesture at its first event, so the children see nothing and onTouchEvent calls the
 * listener.
 */
package com.pelvobex.lib.views.overrideviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ClickInterceptingRelativeLayout extends RelativeLayout {
    public static interface ClickTouchListener {
        public void onTouch();
    }

    private boolean shouldIntercept =true;
    private ClickTouchListener listener;

    public ClickInterceptingRelativeLayout(Context context) {
        super(context);
    }

    public ClickInterceptingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickInterceptingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setShouldIntercept(boolean shouldIntercept) {
        this.shouldIntercept = shouldIntercept;
    }

    public void setListener(ClickTouchListener listener){
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With interception off, children receive touches as usual, and onTouchEvent runs only for
        // events that none of them handles.
        if (!shouldIntercept){ return false; }

        return true;
    }

    @Override
    public boolean onTouchEvent (MotionEvent ev) {
        this.listener.onTouch();
        return true;
    }
}
