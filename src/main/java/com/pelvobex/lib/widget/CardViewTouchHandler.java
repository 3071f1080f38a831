/*
 * Turns touches on a card view into tap and swipe callbacks for a SwipeListener, along two paths.
 * A parent passes its intercept events to handleInterceptTouchEvent, which takes over a drag once
 * it passes a distance threshold, and an OnSwipeTouchListener set on the card reports swipes seen
 * on the card itself. Both paths report swipes only while the card is flippable, and when rotated
 * they map each direction a quarter turn (right→down, left→up, down→left, up→right).
 * setTouchDisabled turns both paths off or back on.
 */
package com.pelvobex.lib.widget;

import android.graphics.PointF;
import androidx.core.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

import com.pelvobex.lib.view.OnSwipeTouchListener;

import java.util.Calendar;

/*
 * Used to handle touch events and intercept the card on tap and swipe
 */

public class CardViewTouchHandler {
    private View mCardView;
    private PointF mLastPointTouched = new PointF();
    private float mTouchDeltaX;
    private float mTouchDeltaY;
    private long mTimeOfActionDown;
    private boolean mForceFlippable = false;
    private boolean mIsRotated = false;
    private boolean mTouchDisabled = false;
    private SwipeListener mSwipeListener;
    /**
     * Direction codes passed to onSuccessfulSwipe; listeners compare against these constants, and
     * only their being distinct matters.
     */
    public static final int SWIPE_LEFT = 582;
    public static final int SWIPE_UP = 439;
    public static final int SWIPE_RIGHT = 784;
    public static final int SWIPE_DOWN = 443;

    private static final int TIME_SENSITIVITY = 100;
    /**
     * A drag must move more than 40 units, in the event's own coordinates, along its main axis
     * before it counts as a swipe.
     */
    private static final int DISTANCE_SENSITIVITY = 40;


    public interface SwipeListener{
        void onTap();
        void onSuccessfulSwipe(int swipeDirection);
    }

    public CardViewTouchHandler(View cardView, SwipeListener swipeListener) {
        mCardView = cardView;
        mSwipeListener = swipeListener;
        initOnTouchListener();
    }

    public void setFlippable(boolean flippable) {
        mForceFlippable = flippable;
    }

    /**
     * Returns true only for a move past the threshold while touch is enabled and the card is
     * flippable; downs, ups, cancels and anything else go to the child views. The move is measured
     * from the point of the last ACTION_DOWN, which is the only event that updates it.
     */
    public boolean handleInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercepted;

        int action = MotionEventCompat.getActionMasked(ev);
        if (action ==  MotionEvent.ACTION_CANCEL || mTouchDisabled) {
            isIntercepted = false;
        } else {
            if (isFlippable()) {
                switch (ev.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // sends to item view
                        mTimeOfActionDown = Calendar.getInstance().getTimeInMillis();
                        PointF actionDown = new PointF(ev.getX(), ev.getY());
                        mLastPointTouched.set(actionDown);
                        isIntercepted = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        // sends to item view
                        isIntercepted = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        PointF actionMove = new PointF(ev.getX(), ev.getY());

                        // Example: down at (100,100) and a move to (150,120) give dx=50, dy=20;
                        // the horizontal branch wins and 50 > 40, so the event is intercepted and
                        // SWIPE_RIGHT is sent (SWIPE_DOWN when rotated).
                        mTouchDeltaX = actionMove.x - mLastPointTouched.x;
                        mTouchDeltaY = actionMove.y - mLastPointTouched.y;

                        if (Math.abs(mTouchDeltaX) > Math.abs(mTouchDeltaY)) {
                            // horizontal scrolling
                            if (Math.abs(mTouchDeltaX) > DISTANCE_SENSITIVITY) {
                                // The listener is called while deciding the intercept, so the
                                // swipe is reported on the same move event that claims it.
                                isIntercepted = true;
                                if (mTouchDeltaX > 0) {
                                    if (!mIsRotated) mSwipeListener.onSuccessfulSwipe(SWIPE_RIGHT);
                                    //Handle swipe down if viewPager is rotated
                                    else mSwipeListener.onSuccessfulSwipe(SWIPE_DOWN);
                                } else {
                                    if (!mIsRotated) mSwipeListener.onSuccessfulSwipe(SWIPE_LEFT);
                                    //Handle swipe up if viewPager is rotated
                                    else mSwipeListener.onSuccessfulSwipe(SWIPE_UP);
                                }
                            } else {
                                isIntercepted = false;
                            }
                        } else {
                            if (Math.abs(mTouchDeltaY) > DISTANCE_SENSITIVITY) {
                                isIntercepted = true;
                                if (mTouchDeltaY > 0) {
                                    if (!mIsRotated) mSwipeListener.onSuccessfulSwipe(SWIPE_DOWN);
                                    //Handle swipe left if viewPager is rotated
                                    else mSwipeListener.onSuccessfulSwipe(SWIPE_LEFT);
                                } else {
                                    if (!mIsRotated) mSwipeListener.onSuccessfulSwipe(SWIPE_UP);
                                    //Handle swipe right if viewPager is rotated
                                    else mSwipeListener.onSuccessfulSwipe(SWIPE_RIGHT);
                                }
                            } else {
                                isIntercepted = false;
                            }
                        }
                        break;
                    default:
                        isIntercepted = false;
                        break;

                }

            } else {
                isIntercepted = false;
            }
        }

        return isIntercepted;
    }

    /**
     * Taps are always forwarded, even when the card is not flippable, but swipes reach the
     * listener only when it is. This method is called again on re-enable, so it sets a new
     * listener each time.
     */
    private void initOnTouchListener() {
        mCardView.setOnTouchListener(new OnSwipeTouchListener() {

            @Override
            public void onTap() {
                super.onTap();
                mSwipeListener.onTap();
            }

            @Override
            public void onSwipeBottom() {
                if (isFlippable()) {
                    super.onSwipeBottom();
                    if (!mIsRotated) mSwipeListener.onSuccessfulSwipe(SWIPE_DOWN);
                    //Handle swipe left if viewPager is rotated
                    else mSwipeListener.onSuccessfulSwipe(SWIPE_LEFT);
                }
            }

            @Override
            public void onSwipeTop() {
                if (isFlippable()) {
                    super.onSwipeTop();
                    if (!mIsRotated) mSwipeListener.onSuccessfulSwipe(SWIPE_UP);
                    //Handle swipe right if viewPager is rotated
                    else mSwipeListener.onSuccessfulSwipe(SWIPE_RIGHT);
                }
            }

            @Override
            public void onSwipeLeft() {
                if (isFlippable()) {
                    super.onSwipeLeft();
                    if (!mIsRotated) mSwipeListener.onSuccessfulSwipe(SWIPE_LEFT);
                    //Handle swipe up if viewPager is rotated
                    else mSwipeListener.onSuccessfulSwipe(SWIPE_UP);
                }
            }

            @Override
            public void onSwipeRight() {
                if (isFlippable()) {
                    super.onSwipeRight();
                    if (!mIsRotated) mSwipeListener.onSuccessfulSwipe(SWIPE_RIGHT);
                    //Handle swipe down if viewPager is rotated
                    else mSwipeListener.onSuccessfulSwipe(SWIPE_DOWN);
                }
            }

        });
    }

    /**
     * Flippability depends only on the flag from setFlippable, and it starts false, so no swipe is
     * reported until that is set.
     */
    private boolean isFlippable() {
        return mForceFlippable;
    }

    public void setIsRotated(boolean isRotated) {
        mIsRotated = isRotated;
    }

    /**
     * Disabling removes the card's touch listener, which also stops taps, and makes
     * handleInterceptTouchEvent return false; enabling installs a new listener.
     */
    public void setTouchDisabled(boolean disable) {
        mTouchDisabled = disable;
        if (mTouchDisabled) {
            mCardView.setOnTouchListener(null);
        } else {
            initOnTouchListener();
        }
    }

    public boolean isTouchDisabled() {
        return mTouchDisabled;
    }

}
