/*
 * A call-to-action bar that shows a recipient count and switches between an inactive and an active
 * label. setRecipientCount drives the state: a positive count enables the bar and zero or less
 * disables it. Each switch fades the background, toggles clickability, and fades the label out,
 * swaps its text and fades it back in. After showIcon swaps the active text and reveals the icon,
 * enable and disable also fade the icon in and out.
 */
package com.pelvobex.cardslib.screens.contacts.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

public class ContactsCTAView extends RelativeLayout {

	private TextView labelView;
	private TextView countView;
	private ImageView iconView;
	private boolean enabled;
	private boolean iconShown;

	/**
	 * Both label texts are resolved when the view is built; showIcon later replaces activeText
	 * with the with-icon variant.
	 */
	private String inactiveText = ResourceHelper.getString(AppResources.Strings.contacts_cta_inactive);
	private String activeText = ResourceHelper.getString(AppResources.Strings.contacts_cta_active);

	public ContactsCTAView(Context context) {
		super(context);
		initViews();
	}

	public ContactsCTAView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ContactsCTAView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), AppResources.Layout2.contacts_cta_view, this);
		setBackgroundColor(ResourceHelper.getColor(AppResources.Colors.contacts_cta_background));
		// Starts unclickable, matching enabled being false until a positive count arrives.
		setClickable(false);
		labelView = (TextView) findViewById(AppResources.Id.contacts_cta_label);
		countView = (TextView) findViewById(AppResources.Id.contacts_cta_count);
		iconView = (ImageView) findViewById(AppResources.Id.contacts_cta_icon);
	}

	public void showIcon() {
		inactiveText = ResourceHelper.getString(AppResources.Strings.contacts_cta_inactive);
		activeText = ResourceHelper.getString(AppResources.Strings.contacts_cta_active_with_icon);

		iconView.setVisibility(VISIBLE);
		iconShown = true;
	}

	/**
	 * Reports the local flag set by enable and disable rather than the View's own enabled state.
	 */
	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public void setRecipientCount(int recipientCount) {
		// The font shrinks as the count gains digits: 7 gives 19dp, 42 gives 15dp, and 100 or more
		// gives 12dp.
		int countTextSize = 12;
		if(recipientCount < 10) {
			countTextSize = 19;
		} else if(recipientCount < 100) {
			countTextSize = 15;
		}
		countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, countTextSize);
		countView.setText(String.valueOf(recipientCount));

		if(recipientCount > 0) {
			// Transitions only when the state actually changes, so repeating the same count does
			// not restart the fade animations.
			if(!enabled) {
				enable();
			}
		} else if(enabled) {
			disable();
		}
	}

	public void enable() {
		ViewHelper.fadeBackgroundIn(this);
		setClickable(true);
		enabled = true;
		//Animate the text change
		ObjectAnimator outAnim = ObjectAnimator.ofFloat(labelView, "alpha", 1, 0);
		outAnim.setDuration(100);
		// The text swap happens after the 100 ms fade-out, while the label is invisible, and the
		// label then fades back in over another 100 ms. That makes 200 ms in total, the same as
		// the icon fade.
		outAnim.addListener(new AnimationUtils2.AnimationEndListener() {
			@Override
			public void onAnimationFinished() {
				labelView.setText(activeText);
				ObjectAnimator inAnim = ObjectAnimator.ofFloat(labelView, "alpha", 0, 1);
				inAnim.setDuration(100);
				inAnim.start();
			}
		});
		outAnim.start();
		if(iconShown) {
			ObjectAnimator.ofFloat(iconView, "alpha", 0, 1).setDuration(200).start();
		}
	}

	public void disable() {

		ViewHelper.fadeBackgroundOut(this);
		setClickable(false);
		enabled = false;
		//Animate the text change
		ObjectAnimator outAnim = ObjectAnimator.ofFloat(labelView, "alpha", 1, 0);
		outAnim.setDuration(100);
		outAnim.addListener(new AnimationUtils2.AnimationEndListener() {
			@Override
			public void onAnimationFinished() {
				labelView.setText(inactiveText);
				ObjectAnimator inAnim = ObjectAnimator.ofFloat(labelView, "alpha", 0, 1);
				inAnim.setDuration(100);
				inAnim.start();
			}
		});
		outAnim.start();
		if(iconShown) {
			ObjectAnimator.ofFloat(iconView, "alpha", 1, 0).setDuration(200).start();
		}
	}
}
