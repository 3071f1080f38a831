/*
 * Builds a return-address form that can be created with or without a "from" flag, and hands the
 * entered address back to the fragment that opened it. The base class calls currentAddress, which
 * copies the flag from the arguments into fromArgument. bindViews then uses the flag to hide the
 * contact view, and returnContact uses it to pick the request and result codes. bindViews sees the
 * flag only if the base class calls currentAddress before it.
 */
package com.pelvobex.cardslib.screens.contacts.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.util.display.DeviceUtils;

import org.parceler.Parcels;

public class AddressOfMeReturnAddressFragment extends ReturnAddressFragment
{
	/**
	 * Only currentAddress sets this. It stays false for instances made by newInstance, because
	 * Bundle.getBoolean returns false for a missing key.
	 */
	boolean fromArgument = false;

	public static AddressOfMeReturnAddressFragment newInstance(Contact contact)
	{
		AddressOfMeReturnAddressFragment fragment = new AddressOfMeReturnAddressFragment();
		Bundle arguments = new Bundle();
		arguments.putParcelable("contact", Parcels.wrap(contact));
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * Stores the flag under "from". When the flag is true, the contact view is hidden and the
	 * result is sent with a separate request and result code pair.
	 */
	public static AddressOfMeReturnAddressFragment newInstanceWithFlag(Contact contact, boolean includeaddresscheckbox)
	{
		AddressOfMeReturnAddressFragment fragment = new AddressOfMeReturnAddressFragment();
		Bundle arguments = new Bundle();
		arguments.putParcelable("contact", Parcels.wrap(contact));
		arguments.putBoolean("from", includeaddresscheckbox);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override protected void currentAddress()
	{
		super.currentAddress();
		fromArgument = getArguments().getBoolean("from");
	}

	@Override
	protected String getViewTrackingTag()
	{
		return null;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override protected void bindViews(View v)
	{
		super.bindViews(v);
		if (fromArgument) {
			contactView.setVisibility(View.GONE);
		}
	}

	/**
	 * The parameter contact is the result being sent back, while this.contact is the field that
	 * picks the result code when no flag applies. For example, with no "from" flag, pendingFlag
	 * false and a null field, the target gets (756, 1097).
	 */
	@Override protected void returnContact(Contact contact)
	{
		// The request and result codes tell the target fragment how the address was returned
		int requestCode = 756;
		int resultCode;
		if (fromArgument) {
			requestCode = 7536;
			resultCode = 7537;
		} else {
			if (pendingFlag) {
				resultCode = 335;
			} else {
				if (this.contact != null) {
					resultCode = 947;
				} else {
					resultCode = 1097;
				}
			}
		}
		Intent data = new Intent();
		// A null result adds no "contact_result" extra, so the receiver has to check that the
		// extra exists.
		if (contact != null) {
			data.putExtra("contact_result", Parcels.wrap(contact));
		}
		// The back-stack pop is requested before the target's onActivityResult runs.
		getFragmentManager().popBackStack();
		getTargetFragment().onActivityResult(requestCode, resultCode, data);
		DeviceUtils.hideKeyboardAndClearFocus(getContext(), contentLayout);
	}
}
