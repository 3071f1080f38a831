/*
 * Turns a view's touch stream into tap and four-way swipe callbacks: onTouch passes every event to
 * a GestureDetector made on first touch, whose inner listener claims each gesture at the down
 * event, reports single taps and sorts flings by their dominant axis. The callbacks are empty, so
 * subclasses override only those they need.
 */
package com.pelvobex.lib.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that tells swipes in the four directions and taps apart; subclasses override the
 * callbacks they need.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Thresholds in pixels of travel and pixels per second of speed; a fling must beat both on its
     * dominant axis to count as a swipe.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private GestureDetector mGestureDetector;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Made lazily because the detector needs a Context, which comes from the view given with
        // the first touch.
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(v.getContext(), new GestureListener());
        }
        return mGestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    public void onTap() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true keeps the detector getting the rest of the gesture after the down
            // event.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            onTap();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null) {
                return false;
            }
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // Equal travel on both axes counts as vertical. Example: 150 px right and 40 px down
            // at 800 px/s calls onSwipeRight; 80 px right fails the 100 px threshold and returns
            // false.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
            } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0) {
                    onSwipeBottom();
                } else {
                    onSwipeTop();
                }
                return true;
            }
            return false;
        }
    }
}
