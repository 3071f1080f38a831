/*
 * Detects a two-finger rotation and reports it through RotationGestureListener. A second pointer
 * going down starts a gesture, unless a finger is near the screen edge; in that case each move
 * rechecks until both fingers are clear. Once the listener accepts the start, later moves report
 * rotation, and a pointer lift or a cancel ends the gesture. getRotation compares the current
 * finger vector with the one stored from the start event.
 */
package com.zalrolix.fplib.workflow.edit.gesture;

import android.content.Context;
import android.view.MotionEvent;

public class RotationGestureHandler extends MultiTouchGestureHandler {

    private final RotationGestureListener listener;
    /**
     * True while the gesture is held back because a pointer is near the edge; onRotationEnd is
     * skipped for such a gesture.
     */
    private boolean nearEdge;

    public RotationGestureHandler(Context context, RotationGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    protected void onStartAction(int actionCode, MotionEvent ev) {

        switch (actionCode) {
            case MotionEvent.ACTION_POINTER_DOWN:
                reset();
                // A copy is kept because the delivered event may be reused, and reset recycles
                // this copy.
                startEvent = MotionEvent.obtain(ev);
                timeDelta = 0;

                updateEvents(ev);

                nearEdge = isNearEdge(ev);
                if (!nearEdge) {
                    inProgress = listener.onRotationStart(this);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (nearEdge) {
                    nearEdge = isNearEdge(ev);
                    if (!nearEdge) {
                        inProgress = listener.onRotationStart(this);
                    }
                }
                break;
        }
    }

    protected void onContinueAction(int actionCode, MotionEvent ev) {

        switch (actionCode) {
            case MotionEvent.ACTION_CANCEL:
                if (!nearEdge) {
                    listener.onRotationEnd(this);
                }
                reset();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                updateEvents(ev);
                if (!nearEdge) {
                    listener.onRotationEnd(this);
                }
                reset();
                break;

            case MotionEvent.ACTION_MOVE:
                updateEvents(ev);
                // A move is reported only when the pressure is above two thirds of the start
                // pressure; for example, 0.5 against 0.9 gives about 0.56 and is skipped.
                float scale = currentPressure / startPressure;

                if (scale > 0.67f) {
                    // Returning true makes this event the new start, so the next getRotation is
                    // measured from this move; returning false keeps the angle measured from the
                    // start of the gesture.
                    if (listener.onRotating(this)) {
                        startEvent.recycle();// Recycle previous start event
                        startEvent = MotionEvent.obtain(ev);
                    }
                }
                break;
        }
    }

    @Override
    protected void reset() {
        super.reset();
        nearEdge = false;
    }

    public float getRotation() {
        // Returns degrees, the start angle minus the current angle: a start span of (10,0) and a
        // current span of (0,10) give 0 − 90 = −90.
        return (float) ((Math.atan2(startSpanY, startSpanX) - Math.atan2(spanY, spanX)) * 180.0 / Math.PI);
    }

    public interface RotationGestureListener {
        public boolean onRotationStart(RotationGestureHandler detector);

        public boolean onRotating(RotationGestureHandler detector);

        public void onRotationEnd(RotationGestureHandler detector);
    }

    /**
     * Default listener that accepts every start and never moves the start event forward, so
     * getRotation stays cumulative.
     */
    public static class RotationGestureAdapter implements RotationGestureListener {
        public boolean onRotationStart(RotationGestureHandler detector) {
            return true;
        }

        public boolean onRotating(RotationGestureHandler detector) {
            return false;
        }

        public void onRotationEnd(RotationGestureHandler detector) {
        }
    }

}
