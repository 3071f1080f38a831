/*
 * A RelativeLayout that measures itself with each incoming size limit raised by a fixed amount, so
 * its children can be laid out past the space the parent offers.
 */
package com.pelvobex.lib.views.overrideviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// Enlarges the measure specs so the layout can extend beyond the screen bounds.
public class ArbitrarilyLargerThanScreenRelativeLayout extends RelativeLayout {
    private static final int extend = 3000;

    public ArbitrarilyLargerThanScreenRelativeLayout(Context context) {
        super(context);
    }

    public ArbitrarilyLargerThanScreenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArbitrarilyLargerThanScreenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Adding extend to each packed spec raises its size part and leaves its mode, so AT_MOST
        // 1080 becomes AT_MOST 4080 and EXACTLY 1920 becomes EXACTLY 4920.
        super.onMeasure(widthMeasureSpec + extend, heightMeasureSpec + extend);
    }

    /**
     * Reporting no overlapping content lets alpha be applied straight to each child's drawing,
     * without an offscreen layer.
     */
    @Override
    public boolean hasOverlappingRendering(){
        return false;
    }
}
