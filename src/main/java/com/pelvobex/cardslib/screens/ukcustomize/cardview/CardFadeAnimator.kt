/*
 * Covers a view group with a white layer that fades in over 400 ms, swaps which child views are
 * shown while the group is fully covered, then fades the layer out over 400 ms and removes it.
 * transitionCover starts the chain, FadeInListener does the swap and calls fadeOut, and
 * FadeOutListener calls the callback and then removes the cover. The shared animating flag is set
 * when the fade-in starts and cleared when the fade-in ends, before the fade-out runs.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.pelvobex.libcommons.ui.animation.AnimationUtils2.AnimationEndListener

object CardFadeAnimator {

    /**
     * True only from the start of a fade-in until it ends; it is already false during the
     * fade-out.
     */
    var animating = false

    fun transitionCover(
        group: ViewGroup,
        view1: View?,
        view2: View?,
        view3: View?,
        state: Int,
        callback: FadeEndCallback?
    ) {
        val cover = createCoverView(group.context)
        // The cover must be attached before the animator runs so the alpha change is drawn over
        // the group's other children.
        group.addView(cover)
        animating = true
        val fadeInAnimator = ObjectAnimator.ofFloat(cover, "alpha", 1.0f)
        fadeInAnimator.duration = 400
        fadeInAnimator.addListener(
            FadeInListener(
                state,
                view1,
                view2,
                view3,
                group,
                cover,
                callback
            )
        )
        fadeInAnimator.start()
    }

    private fun fadeOut(
        group: ViewGroup,
        cover: View,
        callback: FadeEndCallback?
    ) {
        val fadeOutAnimator = ObjectAnimator.ofFloat(cover, "alpha", 0.0f)
        fadeOutAnimator.duration = 400
        fadeOutAnimator.addListener(
            FadeOutListener(
                callback,
                group,
                cover
            )
        )
        fadeOutAnimator.start()
    }

    /**
     * The cover fills its parent and starts fully transparent (alpha 0), so adding it changes
     * nothing on screen until the fade-in runs.
     */
    private fun createCoverView(context: Context): View {
        val view = View(context)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        view.setBackgroundColor(Color.WHITE)
        view.alpha = 0.0f
        // With no outline provider, the raised z lifts the cover above its siblings without
        // casting a shadow.
        view.outlineProvider = null
        view.z = 100f
        return view
    }

    private class FadeInListener(
        private val state: Int,
        private val view1: View?,
        private val view2: View?,
        private val view3: View?,
        private val group: ViewGroup,
        private val cover: View,
        private val callback: FadeEndCallback?
    ) : AnimationEndListener() {

        override fun onAnimationEnd() {
            animating = false
            // State 0 hides view1 and view2 and shows view3, state 1 does the reverse, and any
            // other value leaves all three views as they are while the cover still fades out.
            if (state == 0) {
                view1?.visibility = View.GONE
                view2?.visibility = View.GONE
                view3?.visibility = View.VISIBLE
            } else if (state == 1) {
                view1?.visibility = View.VISIBLE
                view2?.visibility = View.VISIBLE
                view3?.visibility = View.GONE
            }

            // The fade-out starts only after the swap, so the change in visibility happens while
            // the cover is fully opaque.
            fadeOut(group, cover, callback)
        }
    }

    private class FadeOutListener(
        private val callback: FadeEndCallback?,
        private val group: ViewGroup,
        private val cover: View
    ) : AnimationEndListener() {

        override fun onAnimationEnd() {
            // The callback runs before the cover is removed, so the cover is still in the group
            // while the callback runs.
            callback?.onFinished()
            group.removeView(cover)
        }
    }

    interface FadeEndCallback {
        fun onFinished()
    }
}
