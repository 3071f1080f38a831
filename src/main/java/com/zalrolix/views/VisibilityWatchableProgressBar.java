/*
 * Plain ProgressBar that forwards every visibility change it receives, after the platform's own
 * handling, to one optional listener. This lets a caller react when the bar or one of its
 * ancestors is shown or hidden.
 */
package com.zalrolix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class VisibilityWatchableProgressBar extends ProgressBar {

    private VisibilityChangeListener visibilityListener;

    public VisibilityWatchableProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VisibilityWatchableProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisibilityWatchableProgressBar(Context context) {
        super(context);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be an ancestor rather than the bar itself.
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChange(changedView, visibility);
        }
    }

    public void setVisibilityChangeListener(VisibilityChangeListener listener)  {
        visibilityListener = listener;
    }

    /**
     * Receives the changed view and its new visibility constant.
     */
    public interface VisibilityChangeListener {
        public void onVisibilityChange(View changedView, int visiblity);
    }
}
