/*
 * Stand-in for the TwoWayView library's RecyclerView widget (see TwoWayLayoutManager).
 */
package com.pelvobex.android.ink.screens.category.twowayview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain RecyclerView; unlike the library, XML attributes set no layout manager.
 */
public class TwoWayView extends RecyclerView {

    public TwoWayView(Context context) {
        super(context);
    }

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoWayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
