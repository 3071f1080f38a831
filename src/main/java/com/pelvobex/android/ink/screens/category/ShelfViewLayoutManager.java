/*
 * Grid layout manager for the shelf. It fixes the orientation to horizontal and the row count to
 * three, and lets the amount of off-screen layout space be configured.
 */
package com.pelvobex.android.ink.screens.category;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.android.ink.screens.category.twowayview.GridLayoutManager;
import com.pelvobex.android.ink.screens.category.twowayview.TwoWayLayoutManager;

public class ShelfViewLayoutManager extends GridLayoutManager {
    private static final int DEFAULT_EXTRA_LAYOUT_SPACE = 2000;
    /**
     * -1 means unset. The XML constructors leave it at -1, which falls back to the default.
     */
    private int extraLayoutSpace = -1;

    public ShelfViewLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShelfViewLayoutManager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShelfViewLayoutManager(TwoWayLayoutManager.Orientation orientation, int numRows, int numColumns, int extraLayoutSpace) {
        super(orientation, numRows, numColumns);
        this.extraLayoutSpace = extraLayoutSpace;
    }

    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Only positive values count: 700 from the shelf returns 700, while 0 or -1 returns 2000.
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return DEFAULT_EXTRA_LAYOUT_SPACE;
    }

    /**
     * Reports horizontal, and three rows below, whatever orientation and counts the constructor
     * received.
     */
    @Override
    public TwoWayLayoutManager.Orientation getOrientation() {
        return TwoWayLayoutManager.Orientation.HORIZONTAL;
    }

    @Override
    public int getNumRows() {
        return 3;
    }
}
