/*
 * Turns raw touches on the card into taps, swipes and side selections. onTouch picks the card side
 * currently shown, checks that the touch lies inside that side's bounds, and passes the event to a
 * GestureDetector only when the handler is enabled. The detector's listener calls the open onTap
 * and onSwipe hooks, or reports a side change through SideChangeCallback. The side is kept in
 * currentSide, which callers can set with setCurrentSide. passThrough controls whether touches
 * that are ignored still count as consumed.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvobex.cardslib.util.android.CrashLogger
import kotlin.math.abs

/**
 * Touch handler that detects taps and flings on the visible card side.
 */
open class CardTouchHandler(
    private val cardView: UkCardView,
    dynamicTextContainer: View?,
    private val callback: SideChangeCallback,
    private val passThrough: Boolean
) : View.OnTouchListener {

    /**
     * The listener is an inner class, so it reads currentSide and calls the open swipe hooks of
     * this handler.
     */
    private val gestureDetector = GestureDetector(FlingGestureListener(passThrough))

    private var enabled = true

    /**
     * Holds 0 or 1 and starts at 1; a fling toward the other side first updates this value before
     * any later fling in that direction triggers a swipe.
     */
    private var currentSide = 1

    /**
     * Passes touches inside the visible side's bounds to the gesture detector.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The front side wins when it is visible; otherwise injectDependencies() chooses between
        // the folded and the flat back view.
        val touchView = when {
            cardView.isFrontVisible() -> cardView.frontView
            cardView.injectDependencies() -> cardView.foldedBackView as UkCardSideView?
            else -> cardView.flatBackView as UkCardSideView?
        }
        val inside = if (touchView is UkInnerTextSideView) {
            // the inner text side uses shifted bounds
            val textEditable = touchView.isTextEditable()
            // An editable text side accepts touches up to one full height above its top, and a
            // non-editable one up to one full width to the left of its left edge. For example,
            // with x = 100 and width = 50, a non-editable side accepts touch x values between 50
            // and 150.
            if (textEditable) {
                isTouchInside(
                    touchView.x,
                    touchView.y - touchView.height,
                    touchView.x + touchView.width,
                    touchView.y + touchView.height,
                    event
                )
            } else {
                isTouchInside(
                    touchView.x - touchView.width,
                    touchView.y,
                    touchView.x + touchView.width,
                    touchView.y + touchView.height,
                    event
                )
            }
        } else {
            // The non-null assertion throws if the chosen side view is null.
            isTouchInside(
                touchView!!.x,
                touchView.y,
                touchView.x + touchView.width,
                touchView.y + touchView.height,
                event
            )
        }

        // Touches outside the side, or any touch while disabled, skip the detector and count as
        // consumed only when passThrough is false.
        return if (enabled && inside) {
            gestureDetector.onTouchEvent(event)
        } else {
            !passThrough
        }
    }

    fun setCurrentSide(side: Int) {
        currentSide = side
    }

    open fun onSwipeRight() {}

    open fun onSwipeLeft() {}

    open fun onSwipeUp() {}

    open fun onSwipeDown() {}

    open fun onTap() {}

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * All four comparisons are strict, so a touch exactly on an edge is outside: with left 0 and
     * right 100, x = 0 and x = 100 are both rejected.
     */
    fun isTouchInside(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        motionEvent: MotionEvent
    ): Boolean {
        val xPress = motionEvent.x
        val yPress = motionEvent.y
        return xPress > left && xPress < right && yPress > top && yPress < bottom
    }

    private inner class FlingGestureListener(private val passThrough: Boolean) :
        GestureDetector.SimpleOnGestureListener() {

        override fun onDown(e: MotionEvent): Boolean {
            CrashLogger.logDebug(CardTouchHandler::class.java, "Got down event.")
            // With passThrough set, the down event is reported as not consumed, so it can go on to
            // other touch handling.
            return !passThrough
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            CrashLogger.logDebug(CardTouchHandler::class.java, "onSingleTapUp.")
            onTap()
            return !passThrough
        }

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            var result = false
            // Flings without a start event are ignored and return false.
            if (e1 != null && e2 != null) {
                CrashLogger.logDebug(CardTouchHandler::class.java, "OnFling.")
                try {
                    val diffY = e2.y - e1.y
                    val diffX = e2.x - e1.x
                    val viewConfiguration = ViewConfiguration.get(cardView.context)
                    val touchSlop = viewConfiguration.scaledTouchSlop.toFloat()
                    // A movement shorter than the system touch slop on both axes is not a fling.
                    if (abs(diffY) < touchSlop && abs(diffX) < touchSlop) {
                        return false
                    }
                    // The larger axis decides the direction; when both distances are equal, the
                    // vertical branch is taken.
                    if (abs(diffX) > abs(diffY)) {
                        // The thresholds are compared with raw pixel distances and with detector
                        // velocities in pixels per second. For example, diffX 50, diffY 5 and
                        // velocityX 200 pass both checks.
                        if (abs(diffX) > minFlingDistance && abs(velocityX) > minFlingVelocity) {
                            result = true
                            if (CardViewSizing.isLandscape()) {
                                if (diffX > 0) {
                                    onSwipeRight()
                                } else {
                                    onSwipeLeft()
                                }
                            } else {
                                // In portrait with the folded back showing, a right fling while
                                // currentSide is 1 only selects side 0 and reports it; the next
                                // right fling calls onSwipeRight. A left fling does the same
                                // toward side 1.
                                val foldedBackView = cardView.foldedBackView
                                if (foldedBackView != null && foldedBackView.visibility == View.VISIBLE) {
                                    if (diffX > 0) {
                                        if (currentSide == 0) {
                                            onSwipeRight()
                                        } else {
                                            currentSide = 0
                                            callback.onSideSelected(0)
                                        }
                                    } else {
                                        if (currentSide == 1) {
                                            onSwipeLeft()
                                        } else {
                                            currentSide = 1
                                            callback.onSideSelected(1)
                                        }
                                    }
                                } else {
                                    if (diffX > 0) {
                                        onSwipeRight()
                                    } else {
                                        onSwipeLeft()
                                    }
                                }
                            }
                            result = true
                        }
                    } else if (abs(diffY) > minFlingDistance && abs(velocityY) > minFlingVelocity) {
                        // In landscape with the folded back showing, a down fling selects side 0
                        // and an up fling selects side 1 before the swipe hooks are called. This
                        // vertical branch never sets result, so it returns false even when it
                        // handles the fling.
                        if (CardViewSizing.isLandscape()) {
                            if (diffY > 0) {
                                val foldedBackView = cardView.foldedBackView
                                if (foldedBackView != null && foldedBackView.visibility == View.VISIBLE) {
                                    if (currentSide == 0) {
                                        onSwipeDown()
                                    } else {
                                        currentSide = 0
                                        callback.onSideSelected(0)
                                    }
                                } else {
                                    onSwipeDown()
                                }
                            } else {
                                val foldedBackView = cardView.foldedBackView
                                if (foldedBackView != null && foldedBackView.visibility == View.VISIBLE) {
                                    if (currentSide == 1) {
                                        onSwipeUp()
                                    } else {
                                        currentSide = 1
                                        callback.onSideSelected(1)
                                    }
                                } else {
                                    onSwipeUp()
                                }
                            }
                        } else {
                            if (diffY > 0) {
                                onSwipeDown()
                            } else {
                                onSwipeUp()
                            }
                        }
                    }
                } catch (exception: Exception) {
                    // Any exception while the fling is handled is logged and the result computed
                    // so far is returned.
                    CrashLogger.logError(
                        CardTouchHandler::class.java,
                        "Failed processing onFling",
                        exception
                    )
                }

            }
            return result
        }
    }

    interface SideChangeCallback {
        fun onSideSelected(side: Int)
    }

    companion object TouchHandlerCompanion {
        /**
         * These limits are not scaled by screen density, unlike the touch slop above.
         */
        private var minFlingDistance = 10
        private var minFlingVelocity = 19
    }
}
