/*
 * Draws one anti-aliased stroke across the view in the theme color, with a V-shaped dip below the
 * line at the caret position. The view's size comes from the layout_width and layout_height given
 * in XML. The constructor reads them and applies them as RelativeLayout params before any drawing.
 */
package com.pelvobex.android.ink.screens.cardcustomize;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvobex.android.ink.R;
import com.pelvobex.cardslib.util.android.ResourceHelper;

public class CardTierSelectorLineView extends View {
	/**
	 * Static, so these dimensions are read once when the class loads. The stroke is 1.75 times the
	 * base line width.
	 */
	private static final float lineWidth = ResourceHelper.getDimensionPixelOffset(R.dimen.lineview_line_width) * 1.75f;
	private static final float caretWidth = ResourceHelper.getDimensionPixelOffset(R.dimen.lineview_caret_width);
	private static final float dipDepth = ResourceHelper.getDimensionPixelOffset(R.dimen.lineview_dip_depth);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float caretPosition;
	private int layoutWidth;
	private int layoutHeight;

	public CardTierSelectorLineView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{
				android.R.attr.layout_width,
				android.R.attr.layout_height
		});

		layoutWidth = attributes.getDimensionPixelSize(0, 0);
		layoutHeight = attributes.getDimensionPixelSize(1, 0);
		attributes.recycle();

		setupView();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawLine(canvas);
	}

	private void drawLine(Canvas canvas) {
		// Placing the path half a stroke down keeps the top edge of the stroke at y = 0.
		final float heightCenter = lineWidth / 2f;
		final float halfCaretWidth = caretWidth / 2f;

		final Path path = new Path();
		path.moveTo(0f, heightCenter);
		// Example with caret width 20 and caret at x 100: the line runs to x 90, dips to (100,
		// center + dip depth), rises back at x 110, then continues to the layout width.
		path.lineTo(caretPosition - halfCaretWidth, heightCenter);
		path.lineTo(caretPosition, heightCenter + dipDepth);
		path.lineTo(caretPosition + halfCaretWidth, heightCenter);
		path.lineTo(layoutWidth, heightCenter);

		canvas.drawPath(path, paint);
	}

	private void setupView() {
		// Replaces any existing params with RelativeLayout params of the size read from XML.
		setLayoutParams(new RelativeLayout.LayoutParams(layoutWidth, layoutHeight));

		paint.setStrokeWidth(lineWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(ResourceHelper.getThemeColor(getContext()));
	}
}
