/*
 * Stand-in for the TwoWayView library's grid layout manager (see TwoWayLayoutManager): a fixed
 * number of columns when vertical, of rows when horizontal.
 */
package com.pelvobex.android.ink.screens.category.twowayview;

import android.content.Context;
import android.util.AttributeSet;

public class GridLayoutManager extends TwoWayLayoutManager {
    private final int numColumns;
    private final int numRows;

    public GridLayoutManager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Fixes two columns and two rows and ignores attrs, whereas TwoWayView reads both counts from
     * the XML attributes, with 2 as the default.
     */
    public GridLayoutManager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        numColumns = 2;
        numRows = 2;
    }

    public GridLayoutManager(Orientation orientation, int numColumns, int numRows) {
        super(orientation);
        this.numColumns = numColumns;
        this.numRows = numRows;
    }

    public int getNumColumns() {
        return numColumns;
    }

    public int getNumRows() {
        return numRows;
    }

    @Override
    protected int getLaneCount() {
        return getOrientation() == Orientation.HORIZONTAL ? getNumRows() : getNumColumns();
    }
}
