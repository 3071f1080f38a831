/*
 * Stand-in for the class of the old Android support library (android.support.v4) that the
 * TwoWayView widget (org.lucasr.twowayview 0.1.4, served by Maven Central) calls; that library is
 * not on Maven Central. Only the members the widget calls, each doing what the platform does on
 * API 35.
 */
package android.support.v4.view;

import android.view.MotionEvent;

public final class MotionEventCompat {

    private MotionEventCompat() {
    }

    public static int findPointerIndex(MotionEvent event, int pointerId) {
        return event.findPointerIndex(pointerId);
    }

    public static int getPointerId(MotionEvent event, int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }

    public static float getX(MotionEvent event, int pointerIndex) {
        return event.getX(pointerIndex);
    }

    public static float getY(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
