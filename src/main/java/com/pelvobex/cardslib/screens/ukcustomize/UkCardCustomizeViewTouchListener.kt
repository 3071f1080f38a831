/*
 * Records an analytics option event on each first finger-down and returns false so the touched
 * view still handles the event.
 */
package com.pelvobex.cardslib.screens.ukcustomize

import android.view.MotionEvent
import android.view.View
import com.pelvobex.cardslib.util.analytics.CardCustomizeAnalytics

internal object UkCardCustomizeViewTouchListener : View.OnTouchListener {
    override fun onTouch(
        view: View,
        event: MotionEvent
    ): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                CardCustomizeAnalytics.trackOption()
            }
        }
        return false
    }
}
