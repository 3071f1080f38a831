package com.zalrolix.fplib.workflow.selectphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of a source tab's layout; tells an observer when its size changes (rotation, split
 * screen), so the grid can be laid out again.
 */
public class SelectPhotoRootView extends RelativeLayout {

    public interface RootSizeChangedObserver {

        void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight);
    }

    private RootSizeChangedObserver sizeChangedObserver;

    public SelectPhotoRootView(Context context) {
        super(context);
    }

    public SelectPhotoRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSizeChangedObserver(RootSizeChangedObserver observer) {
        sizeChangedObserver = observer;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedObserver != null) {
            sizeChangedObserver.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
