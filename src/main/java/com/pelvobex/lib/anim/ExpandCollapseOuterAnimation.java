package com.pelvobex.lib.anim;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.pelvobex.lib.R;
import com.pelvobex.lib.view.Callbacks.AnimationEndListener;

/**
 * Resizes the outer wrapper between the contracted and expanded heights and cross-fades the
 * contracted view. The divider's RelativeLayout anchor is moved so it stays under whichever view
 * is showing.
 */
public class ExpandCollapseOuterAnimation extends Animation {

	private final int ANIMATION_DURATION = 300;

	private int mTargetHeight;

	private int mContractedHeight;
	private int mExpandedHeight;
	private boolean mShouldExpand = true;

	private static final int STREET_TEXTVIEW_POSITION = 1;

	private View mExpandedViewContent, mContractedView, mWrapper;
	private View mDivider;

	private AnimationEndListener mAnimationEndListener;

	public ExpandCollapseOuterAnimation(View expandedViewContent, View contractedView, View divider, View wrapper, int expandedHeight, int contractedHeight, boolean shouldExpand,
			AnimationEndListener animationEndListener) {

		mExpandedViewContent = expandedViewContent;
		mContractedHeight = contractedHeight;
		mDivider = divider;
		mWrapper = (ViewGroup) wrapper;
		mExpandedHeight = expandedHeight;
		mContractedView = contractedView;
		mShouldExpand = shouldExpand;

		mAnimationEndListener = animationEndListener;

		mTargetHeight = mExpandedHeight - mContractedHeight;

		setInterpolator(new AccelerateDecelerateInterpolator());

		//the duration of the animation
		setDuration(ANIMATION_DURATION);

		setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation ani) {
				if (mShouldExpand) {//hide the expanded view and place the divider below the outer wrapper

					// The content is made transparent as well as GONE so that the fade at the end
					// starts from 0.
					mExpandedViewContent.setAlpha(0f);
					mExpandedViewContent.setVisibility(View.GONE);
					// The divider must be a child of a RelativeLayout, or this cast fails.
					RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mDivider.getLayoutParams();
					relativeParams.addRule(RelativeLayout.BELOW, R.id.LinearLayout_outer_wrapper);

				}

			}

			@Override
			public void onAnimationEnd(Animation ani) {
				mAnimationEndListener.onAnimationEnd();

				if (mShouldExpand) {
					mExpandedViewContent.setVisibility(View.VISIBLE);
					// The content appears only after the wrapper reaches full height, then fades
					// in over ANIMATION_DURATION.
					ObjectAnimator.ofFloat(mExpandedViewContent, "alpha", 0f, 1f).setDuration(ANIMATION_DURATION).start();
				} else {
					mExpandedViewContent.setVisibility(View.GONE);
					RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mDivider.getLayoutParams();

					//place the divider below the contracted view again and make sure the contracted view is re-rendered
					relativeParams.addRule(RelativeLayout.BELOW, R.id.RelativeLayout_add_contact_address_contracted);
					mContractedView.requestLayout();
				}
			}

			@Override
			public void onAnimationRepeat(Animation ani) {}

		});

	}

	/**
	 * Replaces the divider that the start and end callbacks re-anchor, so the new divider must
	 * also sit in a RelativeLayout.
	 */
	public void setDivider(View divider) {
		mDivider = divider;
	}

	/**
	 * Called each time the animation needs to show a different frame
	 * override the implementation of Animation.applyTransformation()
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {

		// At 1.0 the final expanded or contracted height is applied.
		if (interpolatedTime <= 1.0f) {

			// Both branches read the contracted view's current height on every frame. Example:
			// expanded 400 and contracted 100 give 75 + 100 = 175 at 0.25 when expanding.
			if (mShouldExpand) {

				//from contracted height up to full expansion
				mWrapper.getLayoutParams().height = Math.round((mExpandedHeight - mContractedView.getHeight()) * interpolatedTime) + mContractedView.getHeight();
				mContractedView.setAlpha(1f - interpolatedTime);

			} else {

				//from the value of the full expansion height down to the contracted view height
				mWrapper.getLayoutParams().height = Math.round((mExpandedHeight - mContractedView.getHeight()) * (1 - interpolatedTime)) + mContractedView.getHeight();

				// The contracted view fades back faster than the wrapper shrinks, reaching full
				// opacity at about 0.67.
				mContractedView.setAlpha(1.5f * interpolatedTime);
			}

			mExpandedViewContent.requestLayout();//force a re-measure

		}

	}

}
