/*
 * Animates a collapse: the wrapper shrinks from the content parent's height down to the contracted
 * view's height, and the contracted view fades in. Start heights are read in the constructor, so
 * the views must already be laid out, because Android reports a height of 0 before layout. On each
 * frame, applyTransformation resizes the wrapper and requests layout. The end listener notifies
 * the caller first and then calls resetCollapse.
 */
package com.pelvobex.lib.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.pelvobex.lib.view.Callbacks.AnimationEndListener;

//class for collapsing both the outer (ex. "Add contact by address") and inner (ex. city/state/zip/country) containers

public class CollapseBothAnimation extends Animation {

	private final int ANIMATION_DURATION = 400;
	private int mTargetHeight;
	private int mInitialHeight;

	private View mExpandedViewContent;
	private View mExpandedViewWrapper;
	private View mContractedView;

	private AnimationEndListener mAnimationEndListener;

	public CollapseBothAnimation(View expandedViewContent, View expandedViewWrapper, View contractedView, AnimationEndListener animationEndListener) {

		mExpandedViewWrapper = expandedViewWrapper;
		mExpandedViewContent = expandedViewContent;
		mContractedView = contractedView;
		mAnimationEndListener = animationEndListener;

		mInitialHeight = mContractedView.getHeight();
		// The distance to shrink is the content parent's height minus the contracted height; for
		// example, 300 and 60 give 240.
		mTargetHeight = ((ViewGroup) mExpandedViewContent.getParent()).getHeight() - mInitialHeight;

		// The content is hidden as soon as the animation object is built, before it starts
		// running.
		mExpandedViewContent.setVisibility(View.GONE);
		setDuration(ANIMATION_DURATION);
		setInterpolator(new AccelerateDecelerateInterpolator());
		setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation ani) {}

			@Override
			public void onAnimationEnd(Animation ani) {

				// The listener is called without a null check, so one must always be supplied.
				mAnimationEndListener.onAnimationEnd();
				// This runs after the caller is notified, shows the contracted view and leaves the
				// content INVISIBLE rather than GONE.
				resetCollapse();

			}

			@Override
			public void onAnimationRepeat(Animation ani) {}

		});

	}

	public void resetCollapse() {
		mContractedView.setVisibility(View.VISIBLE);
		mExpandedViewContent.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {

		super.applyTransformation(interpolatedTime, t);

		if (interpolatedTime <= 1.0f) {

			// With the 240 example, frame 0.5 gives 120 + 60 = 180, and frame 1.0 leaves only the
			// contracted height.
			mExpandedViewWrapper.getLayoutParams().height = Math.round(mTargetHeight * (1 - interpolatedTime)) + mContractedView.getHeight();

			// Alpha follows time directly, so the contracted view goes from transparent at 0 to
			// opaque at 1.
			mContractedView.setAlpha(interpolatedTime);

			mExpandedViewWrapper.requestLayout();

		}
		if (interpolatedTime >= 1.0f) {
			// The last frame also hides the content, once the wrapper has its contracted height.
			mExpandedViewContent.setVisibility(View.INVISIBLE);
		}

	}
}
