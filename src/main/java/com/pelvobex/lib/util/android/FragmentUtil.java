/*
 * Builds fragment transactions that all target one container view and commits them with settings
 * that suit each kind of navigation. The three static helpers each configure a
 * SincerelyFragmentTransactionBuilder differently and then commit its result. The builder only
 * collects flags; buildFragmentTransaction assembles the transaction and leaves committing to the
 * caller. Unless changed, a builder replaces the container's content, adds the change to the back
 * stack, uses slide animations and sets no tag.
 */
package com.pelvobex.lib.util.android;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvobex.lib.R;
import com.pelvobex.lib.ui.fragments.BaseFragment;

public class FragmentUtil
{
	/**
	 * Uses a fade instead of the slides. commitAllowingStateLoss lets the change run even after
	 * the activity has saved its state, but the change can be lost if that state is later
	 * restored.
	 */
	public static void goToFragmentWithoutAnimation(FragmentManager fragmentManager, BaseFragment fragment)
	{
		new SincerelyFragmentTransactionBuilder(fragment)
				.animateTransition(false)
				.buildFragmentTransaction(fragmentManager)
				.commitAllowingStateLoss();
	}

	public static void goToFragment(FragmentManager fragmentManager, BaseFragment fragment)
	{
		SincerelyFragmentTransactionBuilder builder = new SincerelyFragmentTransactionBuilder(fragment);
		FragmentTransaction fragmentTransaction = builder.buildFragmentTransaction(fragmentManager);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * commitNow applies the change at once, and it rejects transactions that are added to the back
	 * stack, so addToBackStack(false) must stay.
	 */
	public static void goToMenuLevelFragment(FragmentManager fragmentManager, BaseFragment fragment)
	{
		new SincerelyFragmentTransactionBuilder(fragment)
				.addToBackStack(false)
				.buildFragmentTransaction(fragmentManager)
				.commitNow();
	}

	public static class SincerelyFragmentTransactionBuilder
	{
		private BaseFragment mBaseFragment;
		/**
		 * Every transaction from this builder places its fragment in this single container.
		 */
		private final int CONTENT_ID = R.id.FrameLayout_base_activity_fragment_container;
		private String mTag = null;
		private boolean mReplace = true;
		private boolean mAddToBackStack = true;
		private boolean mAnimateTransition = true;

		public SincerelyFragmentTransactionBuilder(BaseFragment fragment)
		{
			mBaseFragment = fragment;
		}

		public SincerelyFragmentTransactionBuilder setTag(String tag)
		{
			mTag = tag;
			return this;
		}

		public SincerelyFragmentTransactionBuilder replace(boolean shouldReplace)
		{
			mReplace = shouldReplace;
			return this;
		}

		public SincerelyFragmentTransactionBuilder addToBackStack(boolean shouldAddTobackStack)
		{
			mAddToBackStack = shouldAddTobackStack;
			return this;
		}

		public SincerelyFragmentTransactionBuilder animateTransition(boolean animateTransition)
		{
			mAnimateTransition = animateTransition;
			return this;
		}

		public FragmentTransaction buildFragmentTransaction(FragmentManager fragmentManager)
		{
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			if (mAnimateTransition)
			{
				// The four animations are, in order, enter, exit, pop-enter and pop-exit.
				fragmentTransaction.setCustomAnimations(
									R.anim.slide_in_left,
									R.anim.slide_out_left,
									R.anim.slide_in_right,
									R.anim.slide_out_right
							);
			}
			else
			{
				fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			}
			// replace removes whatever fragments are already in the container, while add leaves
			// them and puts the new fragment on top.
			if (mReplace)
			{
				fragmentTransaction.replace(CONTENT_ID, mBaseFragment, mTag);
			}
			else
			{
				fragmentTransaction.add(CONTENT_ID, mBaseFragment, mTag);
			}
			if (mAddToBackStack)
			{
				// The back-stack entry gets no name, so it can only be popped by position, not by
				// name.
				fragmentTransaction.addToBackStack(null);
			}
			return fragmentTransaction;
		}

	}
}
