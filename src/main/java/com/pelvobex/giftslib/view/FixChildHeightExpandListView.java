/*
 * Makes an expandable list report a height tall enough for its rows instead of a bounded viewport,
 * so it can sit inside a scrolling parent without clipping its children.
 */
package com.pelvobex.giftslib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class FixChildHeightExpandListView extends ExpandableListView {
    public FixChildHeightExpandListView(Context context) {
        super(context);
    }

    public FixChildHeightExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixChildHeightExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure spec keeps its mode in the top two bits, so the size is shifted right by two
        // to fit in the rest. An AT_MOST bound this large lets the list measure its rows without
        // being cut short by the parent's height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
