/*
 * Adds two-finger geometry to the base touch handler. On each update it records the vector from
 * the first pointer to the second, both in the start event and in the current event, and
 * subclasses compare the two to measure a gesture. It also tests whether a pointer lies within the
 * system edge slop of the screen, using screen coordinates and the display size. Subclasses must
 * set startEvent before calling updateEvents, and both events must carry at least two pointers.
 */
package com.zalrolix.fplib.workflow.edit.gesture;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class MultiTouchGestureHandler extends TouchGestureHandler {
    /**
     * Edge margin in pixels from ViewConfiguration, already scaled for display density.
     */
    private final float edgeSlop;
    protected float spanX;
    protected float spanY;
    protected float startSpanX;
    protected float startSpanY;
    private float maxX;
    private float maxY;
    private float resetX;
    private float resetY;

    public MultiTouchGestureHandler(Context context) {
        super(context);
        final ViewConfiguration vc = ViewConfiguration.get(context);
        edgeSlop = vc.getScaledEdgeSlop();
    }

    protected void updateEvents(MotionEvent ev) {
        super.updateEvents(ev);
        MotionEvent prev = startEvent;

        resetX = -1;
        resetY = -1;

        float px = prev.getX(0);
        float py = prev.getY(0);
        float nx = prev.getX(1);
        float ny = prev.getY(1);
        // A span is pointer 1 minus pointer 0; for pointers at (100,200) and (300,250) it is
        // (200,50).
        startSpanX = nx - px;
        startSpanY = ny - py;

        px = ev.getX(0);
        py = ev.getY(0);
        nx = ev.getX(1);
        ny = ev.getY(1);
        spanX = nx - px;
        spanY = ny - py;
    }

    protected static float getPointerX(final MotionEvent event, final int pointerIndex) {
        // getRawX minus getX gives the first pointer's view-to-screen offset, which is added to
        // any pointer's view x to get a screen x; an index past the pointer count yields 0.
        final float offset = event.getRawX() - event.getX();
        if (pointerIndex < event.getPointerCount())
            return event.getX(pointerIndex) + offset;
        else
            return 0;
    }

    protected static float getPointerY(final MotionEvent event, final int pointerIndex) {
        final float offset = event.getRawY() - event.getY();
        if (pointerIndex < event.getPointerCount())
            return event.getY(pointerIndex) + offset;
        else
            return 0;
    }

    /**
     * Return whether any point (pointer) of the event is within {@link #edgeSlop} of the
     * <code>View</code> 's edge
     */
    protected boolean isNearEdge(final MotionEvent event) {
        // The bounds are recomputed from the display metrics on every call, so a change in screen
        // size is picked up.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        maxX = metrics.widthPixels - edgeSlop;
        maxY = metrics.heightPixels - edgeSlop;
        boolean pointerOutside = false, pointer2Outside = false;

        final float x = event.getRawX();
        final float y = event.getRawY();

        // With a single pointer this is 0, which falls inside the edge margin whenever the slop is
        // positive, so the event counts as near the edge.
        final float x2 = getPointerX(event, 1);
        final float y2 = getPointerY(event, 1);

        if (x < edgeSlop || y < edgeSlop || x > maxX || y > maxY) {
            pointerOutside = true;
        }
        if (x2 < edgeSlop || y2 < edgeSlop || x2 > maxX || y2 > maxY) {
            pointer2Outside = true;
        }

        // The result is true as soon as either pointer is near the edge.
        if (pointerOutside && pointer2Outside)// All pointers are outside
            return true;
        else if (pointerOutside)// At least one pointer is outside
            return true;
        else if (pointer2Outside)
            return true;
        else
            // All pointers are inside
            return false;
    }

    @Override
    protected abstract void onStartAction(int actionCode, MotionEvent ev);

    @Override
    protected abstract void onContinueAction(int actionCode, MotionEvent ev);

}
