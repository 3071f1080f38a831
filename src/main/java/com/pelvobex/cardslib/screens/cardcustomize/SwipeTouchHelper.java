/*
 * Turns touches on a target view into a tap callback and four-direction swipe callbacks with
 * integer direction codes. The constructor installs a GestureTouchListener on the view. Its fling
 * and tap hooks are overridden to forward to the SwipeListener; the swipe hooks respect the
 * enabled flag, the tap hook does not. onTouchEvent is a separate path that works only when a
 * caller feeds it events; it reports a swipe once a move passes 40 px from the down point. The
 * reversed flag rotates the direction mapping on both paths.
 */
package com.pelvobex.cardslib.screens.cardcustomize;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

import com.pelvobex.cardslib.util.android.CrashLogger;

import java.util.Calendar;

public class SwipeTouchHelper {

    // Direction codes passed to SwipeListener.onSwipe
    private static final int SWIPE_RIGHT = 784;
    private static final int SWIPE_LEFT = 582;
    private static final int SWIPE_DOWN = 443;
    private static final int SWIPE_UP = 439;

    private View targetView;
    /**
     * Starts false, so both swipe paths ignore input until setEnabled(true); taps are still
     * delivered.
     */
    private boolean enabled = false;
    private long downTime;
    private float deltaX,deltaY;
    private PointF downPoint = new PointF();
    /**
     * When true, every direction is rotated: right becomes down, down becomes left, left becomes
     * up, and up becomes right.
     */
    boolean reversed = false;
    private boolean locked = false;

    SwipeListener listener;

    public SwipeTouchHelper(View targetView, SwipeListener listener) {
        this.targetView = targetView;
        this.listener = listener;
        attachListener();
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns true only on a move that crosses the threshold. Each later move still beyond 40 px
     * fires onSwipe again, so one gesture can report many times.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if(MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_CANCEL) {
            return false;
        }
        if(locked) return false;
        if(!isEnabled()) return false;

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = Calendar.getInstance().getTimeInMillis();
                PointF point = new PointF(event.getX(), event.getY());
                downPoint.set(point);
                break;
            case MotionEvent.ACTION_MOVE:
                PointF point2 = new PointF(event.getX(), event.getY());
                // Measured from the down point, not from the previous move, so the distance
                // accumulates over the whole gesture.
                deltaX = point2.x-downPoint.x;
                deltaY = point2.y-downPoint.y;

                //consider if swipe
                if(Math.abs(deltaX) > Math.abs(deltaY)) {
                    if(Math.abs(deltaX) > 40) {
                        if(deltaX>0) { if(!reversed) listener.onSwipe(SWIPE_RIGHT); else listener.onSwipe(SWIPE_DOWN); }
                        else { if(!reversed) listener.onSwipe(SWIPE_LEFT); else listener.onSwipe(SWIPE_UP); }
                        return true;
                    }
                } else {
                    if(Math.abs(deltaY) > 40) {
                        if(deltaY>0) { if(!reversed) listener.onSwipe(SWIPE_DOWN); else listener.onSwipe(SWIPE_LEFT); }
                        else { if(!reversed) listener.onSwipe(SWIPE_UP); else listener.onSwipe(SWIPE_RIGHT); }
                        return true;
                    }
                }
                return false;
            case MotionEvent.ACTION_UP:
                //expect click without movement
                long upTime = Calendar.getInstance().getTimeInMillis();
                long deltaTime = upTime-downTime;
                if(deltaTime < 100 && deltaX < 40 && deltaY < 40) return false;
        }
        return false;
    }

    private void attachListener() {
        // setOnTouchListener replaces any touch listener the view already had.
        targetView.setOnTouchListener(new GestureTouchListener() {
            @Override
            public void onTap() {
                super.onTap();
                listener.onTap();
            }

            @Override
            public void onSwipeUp() {
                if(!isEnabled()) return;
                super.onSwipeUp();
                if(!reversed) listener.onSwipe(SWIPE_UP);
                else listener.onSwipe(SWIPE_RIGHT);
            }

            @Override
            public void onSwipeDown() {
                if(!isEnabled()) return;
                super.onSwipeDown();
                if(!reversed) listener.onSwipe(SWIPE_DOWN);
                else listener.onSwipe(SWIPE_LEFT);
            }

            @Override
            public void onSwipeLeft() {
                if(!isEnabled()) return;
                super.onSwipeLeft();
                if(!reversed) listener.onSwipe(SWIPE_LEFT);
                else listener.onSwipe(SWIPE_UP);
            }

            @Override
            public void onSwipeRight() {
                if(!isEnabled()) return;
                super.onSwipeRight();
                if(!reversed) listener.onSwipe(SWIPE_RIGHT);
                else listener.onSwipe(SWIPE_DOWN);
            }
        });
    }

    final boolean isEnabled() {
        if(enabled) {
            return true;
        }
        return false;
    }

    public boolean isLocked() {
        return locked;
    }

    public interface SwipeListener {
        void onTap();
        void onSwipe(int direction);
    }

    class GestureTouchListener implements View.OnTouchListener {
        private final GestureDetector gestureDetector;
        public GestureTouchListener() {
            gestureDetector = new GestureDetector(targetView.getContext(), new FlingListener());
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
        public void onTap() {

        }
        public void onSwipeUp() {

        }
        public void onSwipeDown() {

        }
        public void onSwipeLeft() {

        }
        public void onSwipeRight() {

        }
        private final class FlingListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDown(MotionEvent e) {
                CrashLogger.logDebug(GestureTouchListener.class, "Got down event.");
                return true;
            }

            public boolean onSingleTapUp(MotionEvent e) {
                CrashLogger.logDebug(GestureTouchListener.class, "onSingleTapUp.");
                onTap();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                CrashLogger.logDebug(GestureTouchListener.class, "OnFling.");
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        if (Math.abs(diffX) > 10 && Math.abs(velocityX) > 10) {
                            if (diffX > 0) {
                                onSwipeRight();
                            } else {
                                onSwipeLeft();
                            }
                        }
                    } else {
                        if (Math.abs(diffY) > 10 && Math.abs(velocityY) > 10) {
                            if (diffY > 0) {
                                onSwipeDown();
                            } else {
                                onSwipeUp();
                            }
                        }
                    }
                }
                catch (Exception e) {
                    CrashLogger.logError(GestureTouchListener.class, "Failed processing onFling", e);
                }
                return false;
            }
        }
    }

}
