/*
 * A layout with a title, a description and two option views, inflated and bound from every
 * constructor so the setters work right after construction. selectOption shows one option view and
 * hides the other.
 */
package com.pelvobex.cardslib.screens.contacts.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;

public class ChooseDeliveryView extends InjectedRelativeLayout {

	private TextView titleView;
	private TextView descriptionView;
	private View firstOptionView;
	private View secondOptionView;

	public ChooseDeliveryView(Context context) {
		super(context);
		onTap();
	}

	public ChooseDeliveryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onTap();
	}

	public ChooseDeliveryView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		onTap();
	}

	/**
	 * Called from each constructor, this inflates choose_delivery_view into this layout and looks
	 * up the four child views that the setters and selectOption use.
	 */
	private void onTap() {
		View view = inflate(getContext(), AppResources.Layout2.choose_delivery_view, this);
		titleView = (TextView) view.findViewById(AppResources.Id.choose_delivery_title);
		descriptionView = (TextView) view.findViewById(AppResources.Id.choose_delivery_description);
		firstOptionView = view.findViewById(AppResources.Id.delivery_option_first);
		secondOptionView = view.findViewById(AppResources.Id.delivery_option_second);
	}

	/**
	 * Takes a string resource id, not literal text.
	 */
	public void setTitle(int titleResId) {
		titleView.setText(titleResId);
	}

	public void setDescription(int descriptionResId) {
		descriptionView.setText(descriptionResId);
	}

	/**
	 * Only 1 and 2 are handled: 1 shows the first option and hides the second, and 2 does the
	 * reverse. Any other value leaves both visibilities unchanged.
	 */
	public void selectOption(int optionId) {
		switch (optionId) {
			case 1:
				firstOptionView.setVisibility(VISIBLE);
				secondOptionView.setVisibility(GONE);
				break;
			case 2 :
				firstOptionView.setVisibility(GONE);
				secondOptionView.setVisibility(VISIBLE);
				break;
		}
	}
}
