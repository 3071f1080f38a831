/*
 * Reuses the checkout return-address form with the include-return-address switch hidden and forced
 * on. As a result the parent's submitForm always takes the submit path, and the parent skips
 * saving the switch preference for this class.
 */
package com.pelvobex.cardslib.screens.contacts.fragments;

import android.os.Bundle;
import android.view.View;

import com.pelvobex.cardslib.screens.contacts.models.Contact;

import org.parceler.Parcels;

public class CardPackReturnAddressFragment extends CheckoutReturnAddressFragment
{
	public static CardPackReturnAddressFragment newInstance(Contact contact, boolean includeDefaultReturnAddress)
	{
		CardPackReturnAddressFragment fragment = new CardPackReturnAddressFragment();
		Bundle arguments = new Bundle();
		arguments.putParcelable("contact", Parcels.wrap(contact));
		arguments.putBoolean("include_default", includeDefaultReturnAddress);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override protected void bindViews(View v)
	{
		super.bindViews(v);
		// These run after super.bindViews, so they override the switch state the parent set from
		// arguments and session.
		returnAddressRow.setVisibility(View.GONE);
		returnAddressRow.setSwitchChecked(true);
	}

	@Override
	protected String getViewTrackingTag()
	{
		return null;
	}
}
