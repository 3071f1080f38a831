/*
 * Custom horizontal slider drawn on a canvas: a track with count evenly spaced dots and a round
 * thumb with a drop shadow. All sizes come from the layout params given to the constructor, so
 * those must hold an explicit pixel width and height. Dragging moves the thumb between the end
 * dots and reports each index change. On release the index snaps to the nearest dot,
 * SlideAnimation glides the thumb there, and the PositionListener receives the index.
 */
package com.pelvobex.cardslib.screens.bulk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.util.android.ResourceHelper;

public class BulkSliderView extends View {

	private int selectedIndex = 0;
	private Paint trackPaint;
	private Paint dotPaint;
	private Paint thumbPaint;
	private float[] dotPositions;
	private int count;
	private int step;
	private float thumbX;
	private boolean dragging;
	private int padding;
	private PositionListener listener;
	private final int shadowRadius = ResourceHelper
	    .getDimensionPixelOffset(R.dimen.bulk_slider_shadow_radius);
	private static final int strokeWidth = ResourceHelper
	    .getDimensionPixelOffset(R.dimen.bulk_slider_stroke_width);
	private int trackLength;
	private int viewHeight;

	public BulkSliderView(Context context, int dotCount,
	    ViewGroup.LayoutParams layoutParams, PositionListener listener) {
		super(context);

		// disable hardware acceleration so we can do the nice shadow
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		setLayoutParams(layoutParams);
		this.listener = listener;
		this.count = dotCount;

		layoutDots();
	}

	private void layoutDots() {
		// Rebuilt on each call, so setNewSize can change the dot count; count must be at least 2,
		// or the step division below divides by zero.
		dotPositions = new float[count];

		// setup some basic positioning numbers
		viewHeight = getLayoutParams().height;
		padding = viewHeight / 2;
		thumbX = padding;
		int viewWidth = getLayoutParams().width;
		trackLength = viewWidth - (padding * 2);
		// Example: height 60, width 600 and count 5 give padding 30, track 540, step 135 and dots
		// at 30, 165, 300, 435 and 570; integer division drops any remainder, so the last dot can
		// fall short of the track end.
		step = trackLength / (count - 1);

		// create paint objects for each element so we don't
		// need to recreate on each redraw (this is important)

		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setColor(Color.parseColor("#dddddd"));
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(strokeWidth);

		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setColor(Color.parseColor("#aaaaaa"));
		dotPaint.setStyle(Paint.Style.FILL);

		thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbPaint.setStyle(Paint.Style.FILL);
		thumbPaint.setColor(Color.WHITE);
		thumbPaint.setShadowLayer(shadowRadius, 0, shadowRadius / 2,
		    Color.parseColor("#77000000"));

		setWillNotDraw(false);
		for (int i = 0; i < count; i++) {
			dotPositions[i] = padding + (step * i);
		}
		// Reports the current index both on construction and on each resize.
		listener.onPositionSelected(selectedIndex);
	}

	public void setNewSize(int newSize) {
		count = newSize;
		// Clamped first, so layoutDots reports a valid index and the thumb lands on an existing
		// dot.
		if (selectedIndex >= count) {
			selectedIndex = count - 1;
		}
		layoutDots();
		thumbX = dotPositions[selectedIndex];
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawLine(padding, padding, getWidth() - padding, padding,
		    trackPaint);

		for (int i = 0; i < count; i++) {
			canvas.drawCircle(dotPositions[i], padding, strokeWidth / 2, dotPaint);
		}

		// The radius leaves shadowRadius of room, so the shadow stays inside the view height.
		canvas.drawCircle(thumbX, viewHeight / 2, padding - shadowRadius,
		    thumbPaint);
		canvas.drawCircle(thumbX, viewHeight / 2, strokeWidth / 2, dotPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float touchX = event.getX();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A drag starts only if the press lands within padding of the thumb centre
				// horizontally.
				if (touchX > thumbX - padding && touchX < thumbX + padding) {
					dragging = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					if (touchX < dotPositions[0]) {
						thumbX = dotPositions[0];
					} else if (touchX > dotPositions[count - 1]) {
						thumbX = dotPositions[count - 1];
					} else {
						thumbX = touchX;
					}

					int oldIndex = selectedIndex;

					// Takes the nearest dot to the raw touch, then clamps it, e.g. padding 30,
					// step 135 and touch 250 give round(1.63) = 2.
					selectedIndex = Math.round((touchX - padding) / step);
					if (selectedIndex >= count) {
						selectedIndex = count - 1;
					} else if (selectedIndex < 0) {
						selectedIndex = 0;
					}

					if (oldIndex != selectedIndex) {
						listener.onPositionSelected(selectedIndex);
					}

					invalidate();
				}
				break;
			// Runs whether or not a drag was in progress, so a tap anywhere snaps to the nearest
			// dot; the listener is called even when the index is unchanged.
			case MotionEvent.ACTION_UP:
				if (touchX < dotPositions[0]) {
					touchX = dotPositions[0];
				} else if (touchX > dotPositions[count - 1]) {
					touchX = dotPositions[count - 1];
				}
				selectedIndex = Math.abs(Math.round((touchX - padding) / step));
				// selectedIndex must already be updated, because SlideAnimation reads its target
				// dot in its constructor.
				startAnimation(new SlideAnimation());
				listener.onPositionSelected(selectedIndex);
				dragging = false;
				break;
		}

		// Consuming every event, ACTION_DOWN included, keeps the later move and up events coming
		// to this view.
		return true;
	}

	public interface PositionListener {
		public void onPositionSelected(int position);
	}

	private class SlideAnimation extends Animation {

		private float startDotX;
		private float dotX;
		private float deltaX;

		public SlideAnimation() {
			startDotX = thumbX;
			dotX = dotPositions[selectedIndex];
			deltaX = dotX - startDotX;
			// Overshoot tension 0.4 carries the thumb slightly past the dot before it settles,
			// over 200 ms.
			setInterpolator(new OvershootInterpolator(0.4f));
			setDuration(200);
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
		    Transformation t) {
			thumbX = startDotX + (interpolatedTime * deltaX);
			invalidate();
		}
	}
}
