/*
 * RelativeLayout that enlarges the measure specs it is given before measuring.
 */
package com.pelvobex.cardslib.views.overrideviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ArbitrarilyLargerThanScreenRelativeLayout extends RelativeLayout {
	
	public ArbitrarilyLargerThanScreenRelativeLayout(Context context) {
		super(context);
	}

	public ArbitrarilyLargerThanScreenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArbitrarilyLargerThanScreenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Enlarges both measure specs so the layout can measure beyond the screen bounds
	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A spec keeps its mode in the top two bits and its size in the rest, so the addition
		// raises only the size: EXACTLY 1080 becomes EXACTLY 4080.
		super.onMeasure(widthMeasureSpec + 3000, heightMeasureSpec + 3000);
	}

	/**
	 * Returning false tells the framework it may apply alpha to this layout without an offscreen
	 * buffer.
	 */
	@Override public boolean hasOverlappingRendering() {
		return false;
	}
}
