/*
 * A FrameLayout with the three standard constructors and a selected flag that starts false. It
 * adds no drawing, layout or touch behaviour of its own.
 */
package com.zalrolix.views.pcuview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PCUTextView extends FrameLayout {
    private static final String TAG = "PCUTextView";
    protected boolean selected = false;

    public PCUTextView(Context context) {
        super(context);
    }

    public PCUTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PCUTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
