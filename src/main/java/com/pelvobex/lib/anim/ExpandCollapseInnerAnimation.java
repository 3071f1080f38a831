/*
 * Animates an inline section open or closed by resizing the content's parent wrapper and an outer
 * LinearLayout together on each frame. shouldExpand fixes the direction at construction, and
 * heights are read then too, so the views must already be laid out. When expanding, the start
 * listener shows the wrapper but keeps the content GONE until the end listener fades it in. When
 * collapsing, the end listener hides the content and fades the contracted view back in.
 * resetCollapse returns all three views to the collapsed, opaque state.
 */
package com.pelvobex.lib.anim;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.pelvobex.lib.view.Callbacks.AnimationEndListener;

public class ExpandCollapseInnerAnimation extends Animation {

	private final int ANIMATION_DURATION = 300;
	private int mTargetHeight;
	private int mInitialHeight;
	private int mExpandedHeight;
	private int mInputRootLayoutHeight;
	private boolean mShouldExpand = false;
	private LinearLayout mAddressRootLayout;

	private View mExpandingContentView, mContractedView, mExpandingContentWrapper;

	private AnimationEndListener mAnimationEndListener;

	public ExpandCollapseInnerAnimation(View expandingContentView, View contractedView, View rootLayout, int expandedHeight, int addressRootLayoutHeight, boolean shouldExpand, AnimationEndListener animationEndListener) {

		mExpandingContentView = expandingContentView;

		//parent of the expanding content view
		mExpandingContentWrapper = (ViewGroup) expandingContentView.getParent();

		mExpandedHeight = expandedHeight;
		mAddressRootLayout = (LinearLayout) rootLayout;
		mInputRootLayoutHeight = addressRootLayoutHeight;
		mShouldExpand = shouldExpand;
		mContractedView = contractedView;
		mAnimationEndListener = animationEndListener;

		mInitialHeight = mContractedView.getHeight();
		// This is the growth distance from the contracted height to the expanded height; for
		// example, 200 minus 50 gives 150.
		mTargetHeight = mExpandedHeight - mInitialHeight;

		setInterpolator(new AccelerateDecelerateInterpolator());

		//how long the animation lasts
		setDuration(250);

		setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation ani) {
				// Making the wrapper visible lets it grow from frame 0, while the GONE content
				// stays out of sight until the end fade.
				if (mShouldExpand) {
					mExpandingContentWrapper.setVisibility(View.VISIBLE);
					mExpandingContentView.setVisibility(View.GONE);

				}

			}

			@Override
			public void onAnimationEnd(Animation ani) {
				mAnimationEndListener.onAnimationEnd();

				if (!mShouldExpand) {//if not expanding

					mExpandingContentView.setVisibility(View.GONE);
					mContractedView.setVisibility(View.VISIBLE);
					// Collapse frames never change the contracted view's alpha, which an expand
					// leaves at 0, so it is brought back here with a fade from 0 to 1.
					ObjectAnimator.ofFloat(mContractedView, "alpha", 0f, 1f).setDuration(ANIMATION_DURATION).start();
				} else {
					// The frame at 1.0 leaves the alpha below 0, so the contracted view is made fully
					// transparent here.
					mContractedView.setAlpha(0f);
					mExpandingContentView.setVisibility(View.VISIBLE);
					ObjectAnimator.ofFloat(mExpandingContentView, "alpha", 0f, 1f).setDuration(ANIMATION_DURATION).start();
				}

			}

			@Override
			public void onAnimationRepeat(Animation ani) {}

		});

	}

	public void resetCollapse() {
		mContractedView.setAlpha(1f);
		mExpandingContentWrapper.setVisibility(View.GONE);
		mExpandingContentView.setVisibility(View.GONE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {

		super.applyTransformation(interpolatedTime, t);

		// At 1.0 the final expanded or contracted sizes are applied.
		if (interpolatedTime <= 1.0f) {

			if (mShouldExpand) {
				// Example with expanded 200, contracted 50 and root 400: frame 0.5 gives a wrapper
				// of 125 and a root of 475, and frame 1.0 gives 200 and 550.
				mExpandingContentWrapper.getLayoutParams().height = Math.round(mTargetHeight * interpolatedTime) + mInitialHeight;

				mAddressRootLayout.getLayoutParams().height = Math.round((mExpandedHeight - mContractedView.getHeight()) * interpolatedTime) + mInputRootLayoutHeight;

				//fade the contracted view out faster than the expansion
				mContractedView.setAlpha(1f - (1.5f * interpolatedTime));
			} else {
				// Collapse mirrors the expand sums using 1 - interpolatedTime, so it ends at the
				// contracted height for the wrapper and at the passed-in height for the root.
				mExpandingContentWrapper.getLayoutParams().height = Math.round(mTargetHeight * (1 - interpolatedTime)) + mContractedView.getHeight();

				mAddressRootLayout.getLayoutParams().height = Math.round((mExpandedHeight - mContractedView.getHeight()) * (1 - interpolatedTime)) + mInputRootLayoutHeight;

			}

			// A layout request on the content travels up through its ancestors, so the wrapper and
			// the root re-measure with their new heights.
			mExpandingContentView.requestLayout();

		}

	}

}
