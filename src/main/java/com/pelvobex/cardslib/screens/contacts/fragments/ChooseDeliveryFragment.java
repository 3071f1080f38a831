/*
 * Shows two delivery options. Choosing one records the session's default delivery and posts a
 * CardState event on the bus that carries the card-pack quantity and ink card taken from the
 * arguments. newInstance packs the arguments and onCreate unpacks them through readArguments
 * before getFragmentContentView builds the two option views.
 */
package com.pelvobex.cardslib.screens.contacts.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.screens.contacts.views.ChooseDeliveryView;
import com.pelvobex.cardslib.util.android.ResourceHelper;

import org.parceler.Parcels;

public class ChooseDeliveryFragment extends BaseFragment
{
	/**
	 * This stays 0, and inkCard stays null, when the fragment has no arguments.
	 */
	private int cardPackQuantity;
	private InkCardModel inkCard;

	private ChooseDeliveryView primaryDeliveryView;
	private ChooseDeliveryView secondaryDeliveryView;

	public static ChooseDeliveryFragment newInstance(int cardPackQuantity, InkCardModel inkCard)
	{
		ChooseDeliveryFragment fragment = new ChooseDeliveryFragment();
		Bundle arguments = new Bundle();
		arguments.putParcelable("ink_card", Parcels.wrap(inkCard));
		arguments.putInt("card_pack_quantity", cardPackQuantity);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		readArguments();
	}

	@Override
	protected View getFragmentContentView(LayoutInflater inflater, ViewGroup parent) {
		View fragmentContentView = inflater.inflate(R.layout.cl_fragment_choose_delivery, null);
		LinearLayout container = (LinearLayout) fragmentContentView.findViewById(R.id.delivery_options_container);
		primaryDeliveryView = new ChooseDeliveryView(getActivity());
		primaryDeliveryView.setTitle(R.string.delivery_option_primary_title);
		primaryDeliveryView.setDescription(R.string.delivery_option_primary_description);
		// selectOption numbering is separate from the option number a click reports: this view is
		// given 2 but reports 1.
		primaryDeliveryView.selectOption(2);
		primaryDeliveryView.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				// The primary option sets default delivery to true and leads to a CardState whose
				// third argument is true.
				mSession.setDefaultDelivery(true);
				onDeliveryOptionSelected(1);
			}
		});
		secondaryDeliveryView = new ChooseDeliveryView(getActivity());
		secondaryDeliveryView.setTitle(R.string.delivery_option_secondary_title);
		secondaryDeliveryView.setDescription(R.string.delivery_option_secondary_description);
		secondaryDeliveryView.selectOption(1);
		secondaryDeliveryView.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				mSession.setDefaultDelivery(false);
				onDeliveryOptionSelected(2);
			}
		});
		// LinearLayout keeps the order children are added in, so the secondary option appears
		// above the primary one.
		container.addView(secondaryDeliveryView);
		container.addView(primaryDeliveryView);
		return fragmentContentView;
	}

	protected void readArguments()
	{
		Bundle data = getArguments();
		// With null arguments, both fields keep their defaults.
		if (data != null) {
			inkCard = Parcels.unwrap(data.getParcelable("ink_card"));
			cardPackQuantity = data.getInt("card_pack_quantity");
		}
	}

	@Override
	protected String getScreenTrackingTag()
	{
		return "Screen: Choose Delivery";
	}

	@Override
	protected String getViewTrackingTag() {
		return "Viewed: Choose Delivery";
	}

	@Override
	protected String getToolbarTitle() {
		return ResourceHelper.getString(R.string.choose_delivery_title);
	}

	private void onDeliveryOptionSelected(int option)
	{
		// This event is tracked for either option, before the switch.
		mMarketingHandler.trackAmplitudeEvent("Viewed: Recipients List");
		// 1 comes from the primary delivery view, 2 from the secondary one
		switch (option)
		{
			// Option 2 posts CardState(quantity, false, false, inkCard) and option 1 posts it with
			// true as the third argument. Any other value posts nothing.
			case 2:
				mBus.post(new Events.CardState(cardPackQuantity, false, false, inkCard));
				break;

			case 1:
				mBus.post(new Events.CardState(cardPackQuantity, false, true, inkCard));
				break;
		}

	}
}
