/*
 * A RelativeLayout that by default takes every touch away from its children and reports each
 * finished touch (ACTION_UP) to an optional ClickListener. Interception starts on in every
 * constructor and can be switched off with setShouldIntercept, which lets children handle touches
 * normally again.
 */
package com.pelvobex.cardslib.views.overrideviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ClickInterceptingRelativeLayout extends RelativeLayout {

    private boolean shouldIntercept;
    private ClickListener listener;

    public ClickInterceptingRelativeLayout(Context context) {
        super(context);
        shouldIntercept = true;
    }

    public ClickInterceptingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shouldIntercept = true;
    }

    public ClickInterceptingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shouldIntercept = true;
    }

    public void setShouldIntercept(boolean shouldIntercept) {
        this.shouldIntercept = shouldIntercept;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true claims the gesture for this layout, so children do not receive its later
        // events.
        return shouldIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            listener.onClick();
        }
        // Consuming every event, ACTION_DOWN included, is what keeps the rest of the gesture
        // coming here; without it the ACTION_UP that triggers the listener would never arrive.
        return true;
    }

    public interface ClickListener {
        void onClick();
    }

}
