package com.pelvobex.lib.ui.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * While interception is on, this layout takes every touch from its children and reports it to one
 * listener instead.
 */
public class ClickInterceptingRelativeLayout extends RelativeLayout {

    private ClickInterceptListener mListener;

    private boolean mShouldIntercept = true;

    public ClickInterceptingRelativeLayout(Context context) {
        super(context);
    }

    public ClickInterceptingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickInterceptingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShouldIntercept(boolean shouldIntercept) {
        mShouldIntercept = shouldIntercept;
    }

    public void setListener(ClickInterceptListener l) {
        mListener = l;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // True takes the gesture from the children so it reaches onTouchEvent; false lets the
        // children handle touches as usual.
        return mShouldIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener must be set before any touch arrives. This runs for every event of a
        // gesture (down, moves, up), so onClick is called only when the gesture ends.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            mListener.onClick();
        }

        return true;
    }

    public interface ClickInterceptListener {
        void onClick();
    }
}
