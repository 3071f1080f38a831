/*
 * Turns touch gestures on a given view into callbacks: a tap is forwarded as is, and a fling in
 * one of four directions becomes an integer option code passed to onOptionChosen. The handler
 * replaces the view's touch listener at construction; a GestureDetector classifies each gesture,
 * and the anonymous subclass in attachTouchListener maps the direction and the flipped flag to a
 * code. Swipes are ignored until setEnabled(true) is called, while taps are forwarded regardless
 * of that flag.
 */
package com.pelvobex.lib.screens.cardcustomize;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pelvobex.lib.util.android.Logger;

/**
 * Detects taps and swipes on a view and reports the chosen option to a callback.
 */
public class CardSwipeHandler {

    private View view;

    /**
     * Starts disabled, so swipes do nothing until setEnabled(true) is called.
     */
    private boolean enabled = false;

    /**
     * Are we showing the flipped side of the card?
     */
    boolean flipped = false;

    private PointF touchPoint = new PointF();

    private boolean locked = false;

    SwipeCallback listener;

    public CardSwipeHandler(View viewToHandleSwipeOn, SwipeCallback listener) {
        this.view = viewToHandleSwipeOn;
        this.listener = listener;

        attachTouchListener();
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    private void attachTouchListener() {
        // The flipped card maps each swipe to a different option code
        view.setOnTouchListener(new SwipeTouchListener() {
            @Override
            public void onTap() {
                super.onTap();
                listener.onTap();
            }

            @Override
            public void onSwipeDown() {
                // The enabled flag is read at the moment each gesture ends, so toggling it takes
                // effect for the next swipe.
                if (!isEnabled()) {
                    return;
                }

                super.onSwipeDown();

                // Flipping reassigns the same four codes to different directions, e.g. a downward
                // swipe yields 443 normally but 582 when flipped.
                if (!flipped) {
                    listener.onOptionChosen(443);
                }
                else {
                    listener.onOptionChosen(582);
                }
            }

            @Override
            public void onSwipeUp() {
                if (!isEnabled()) {
                    return;
                }

                super.onSwipeUp();

                if (!flipped) {
                    listener.onOptionChosen(439);
                }
                else {
                    listener.onOptionChosen(784);
                }
            }

            @Override
            public void onSwipeLeft() {
                if (!isEnabled()) {
                    return;
                }

                super.onSwipeLeft();

                if (!flipped) {
                    listener.onOptionChosen(582);
                }
                else {
                    listener.onOptionChosen(439);
                }
            }

            @Override
            public void onSwipeRight() {
                if (!isEnabled()) {
                    return;
                }

                super.onSwipeRight();

                if (!flipped) {
                    listener.onOptionChosen(784);
                }
                else {
                    listener.onOptionChosen(443);
                }
            }
        });
    }

    final boolean isEnabled() {
        return enabled;
    }

    class SwipeTouchListener
            implements View.OnTouchListener {

        private final GestureDetector gestureDetector = new GestureDetector(new SwipeGestureListener());

        @Override
        public boolean onTouch(final View view, final MotionEvent motionEvent) {
            // The detector's verdict becomes the touch listener's return value, which decides
            // whether this view keeps receiving the rest of the gesture.
            return gestureDetector.onTouchEvent(motionEvent);
        }

        private final class SwipeGestureListener
                extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onDown(MotionEvent e) {
                Logger.logDebug(SwipeTouchListener.class, "Got down event.");
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Logger.logDebug(SwipeTouchListener.class, "onSingleTapUp.");
                onTap();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Logger.logDebug(SwipeTouchListener.class, "OnFling.");
                try {
                    // e1 is the press that began the gesture and e2 the current motion event, so
                    // the differences give the fling's overall direction.
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();

                    // The larger movement picks the axis: diffX 50 and diffY -30 count as
                    // horizontal, and positive diffX means a right swipe. Each axis needs more
                    // than 10 pixels of travel and more than 10 pixels per second of velocity.
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        if (Math.abs(diffX) > 10 && Math.abs(velocityX) > 10) {
                            if (diffX > 0) {
                                onSwipeRight();
                            }
                            else {
                                onSwipeLeft();
                            }
                        }
                    }
                    else {
                        if (Math.abs(diffY) > 10 && Math.abs(velocityY) > 10) {
                            if (diffY > 0) {
                                onSwipeDown();
                            }
                            else {
                                onSwipeUp();
                            }
                        }
                    }
                    // False is returned even when a swipe was reported; the callbacks run through
                    // the directional hooks regardless.
                    return false;
                }
                catch (Exception ex) {
                    Logger.logError(SwipeTouchListener.class, "Failed processing onFling", ex);
                }

                return false;
            }
        }


        /**
         * These hooks do nothing by default; the handler's anonymous subclass overrides them to
         * call the callback.
         */
        public void onTap() {
        }

        public void onSwipeRight() {
        }

        public void onSwipeLeft() {
        }

        public void onSwipeUp() {
        }

        public void onSwipeDown() {
        }
    }

    /**
     * Listener for all the swiping on the card
     */
    public interface SwipeCallback {
        void onTap();

        void onOptionChosen(int selection);
    }

}
