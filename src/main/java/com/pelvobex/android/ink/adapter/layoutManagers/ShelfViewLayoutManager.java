/*
 * Lays out shelf items as a horizontal grid of three rows on top of the TwoWayView grid manager.
 * It also tells that manager how far beyond the visible area to lay out items, using a settable
 * value with a fixed fallback.
 */
package com.pelvobex.android.ink.adapter.layoutManagers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.pelvobex.android.ink.ui.views.TwoWayView.GridLayoutManager;
import com.pelvobex.android.ink.ui.views.TwoWayView.TwoWayLayoutManager;

public class ShelfViewLayoutManager extends GridLayoutManager {

    /**
     * Fallback used whenever extraLayoutSpace is not positive.
     */
    private static final int DEFAULT_EXTRA_LAYOUT_SPACE = 2000;
    /**
     * -1 marks the value as not set, and the XML-inflation constructors leave it that way, which
     * yields the 2000 fallback.
     */
    private int extraLayoutSpace = -1;

    public ShelfViewLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShelfViewLayoutManager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShelfViewLayoutManager(TwoWayLayoutManager.Orientation orientation, int numColumns, int numRows, int extraLayoutSpace) {
        super(orientation, numColumns, numRows);
        this.extraLayoutSpace = extraLayoutSpace;
    }

    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Zero and negatives also fall back: 0 gives 2000, while 500 gives 500.
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return DEFAULT_EXTRA_LAYOUT_SPACE;
    }

    /**
     * Row count and orientation are fixed here, whatever values the constructors handed the
     * superclass.
     */
    @Override
    public int getNumRows() {
        return 3;
    }

    @Override
    public TwoWayLayoutManager.Orientation getOrientation() {
        return TwoWayLayoutManager.Orientation.HORIZONTAL;
    }

}
