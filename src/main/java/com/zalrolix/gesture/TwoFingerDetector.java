/*
 * Adds two-finger geometry to the multi-touch base. Each recorded event stores the vector from
 * pointer 0 to pointer 1, both for the event that started tracking and for the current one, so
 * subclasses can derive an angle or distance. isNearEdge tests both pointers in raw screen
 * coordinates against a border one edge-slop wide.
 */
package com.zalrolix.gesture;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Base class for two-finger gesture detectors. A gesture does not begin
 * while a finger is positioned close to a screen edge.
 */
public abstract class TwoFingerDetector extends MultiTouchDetector {

	protected float startDx;
	protected float startDy;
	private float lastX, lastY;

	protected float currentDx;
	protected float currentDy;

	private float rightLimit;
	private float bottomLimit;
	private final float edgeSlop;

	public TwoFingerDetector(Context context) {
		super(context);
		// ViewConfiguration scales the edge slop for the device's screen density.
		edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
	}

	@Override
	protected abstract void onNotTracking(int action, MotionEvent event);

	@Override
	protected abstract void onTracking(int action, MotionEvent event);

	@Override
	protected void recordEvent(MotionEvent event) {
		super.recordEvent(event);

		final MotionEvent prev = downEvent;

		lastX = -1;
		lastY = -1;

		// Both events must hold at least two pointers. Example: pointers at (100,200) and
		// (300,260) give startDx 200 and startDy 60.
		startDx = prev.getX(1) - prev.getX(0);
		startDy = prev.getY(1) - prev.getY(0);

		currentDx = event.getX(1) - event.getX(0);
		currentDy = event.getY(1) - event.getY(0);
	}

	static protected float getPointerX(MotionEvent event, int which) {
		// Converts a view-relative coordinate to screen space using pointer 0's raw-minus-local
		// offset. For example, rawX 150 and getX 50 give an offset of 100, so a second pointer at
		// x 80 maps to 180. A pointer the event lacks returns 0.
		float delta = event.getRawX() - event.getX();
		return which < event.getPointerCount() ? delta + event.getX(which) : 0;
	}

	static protected float getPointerY(MotionEvent event, int which) {
		float delta = event.getRawY() - event.getY();
		return which < event.getPointerCount() ? delta + event.getY(which) : 0;
	}

	protected boolean isNearEdge(MotionEvent event) {

		final DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// The limits are recomputed on every call from the current display metrics, so a rotated
		// screen uses its new size.
		rightLimit = displayMetrics.widthPixels - edgeSlop;
		bottomLimit = displayMetrics.heightPixels - edgeSlop;

		final float right = rightLimit;
		final float bottom = bottomLimit;

		final float x0 = event.getRawX();
		final float y0 = event.getRawY();
		final float x1 = getPointerX(event, 1);
		final float y1 = getPointerY(event, 1);

		boolean isNear0 = false, isNear1 = false;

		// Example: a width of 1080 and a slop of 24 give a right limit of 1056, so a pointer at x
		// 1060 counts as near. A missing second pointer reads as 0, which is below the slop, so it
		// also counts as near.
		if (x0 < edgeSlop || y0 < edgeSlop || x0 > right || y0 > bottom)
			isNear0 = true;

		if (x1 < edgeSlop || y1 < edgeSlop || x1 > right || y1 > bottom)
			isNear1 = true;

		boolean result = false;

		// Any near pointer makes the result true.
		if (isNear0 && isNear1) {
			result = true;
		} else if (isNear0) {
			result = true;
		} else if (isNear1) {
			result = true;
		}

		return result;
	}
}
