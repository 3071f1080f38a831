/*
 * Builds the checkout return-address form with an extra switch row that decides whether a return
 * address is included. currentAddress reads "include_default", and bindViews builds the row and
 * sets its first state from that value and the session. submitForm saves the switch to preferences
 * and either submits through the parent or returns straight away. returnContact reports only the
 * switch value to the target fragment and pops the back stack.
 */
package com.pelvobex.cardslib.screens.contacts.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.util.android.PrefsHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;

import java.util.List;

import org.parceler.Parcels;

public class CheckoutReturnAddressFragment extends ReturnAddressFragment
{
	/**
	 * This field is static, so every instance shares it and the latest newInstance call replaces
	 * it. It is read only by bindViews in debug mode.
	 */
	private static List<Contact> contacts;
	protected IncludeReturnAddressRowView returnAddressRow;
	private boolean includeDefault;

	public static CheckoutReturnAddressFragment newInstance(Contact contact, List<Contact> longList, boolean includeDefaultReturnAddress)
	{
		CheckoutReturnAddressFragment fragment = new CheckoutReturnAddressFragment();
		Bundle arguments = new Bundle();
		arguments.putParcelable("contact", Parcels.wrap(contact));
		arguments.putBoolean("include_default", includeDefaultReturnAddress);
		contacts = longList;
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override protected void bindViews(View v)
	{
		super.bindViews(v);
		if (bindListeners()) {
			contactView.setVisibility(View.GONE);
		}
		returnAddressRow = new IncludeReturnAddressRowView(getContext());
		returnAddressRow.setSwitchChecked(includeDefault);
		containerLayout.addView(returnAddressRow);
		// The argument value is kept only for a registered user who has a contact or a non-zero
		// order count. For example, for a guest the switch is forced on whatever "include_default"
		// said.
		if(mSession.isUserRegistered() &&  (contact != null || mSession.getProfile().getOrderCount() != 0)) {
			// keep the switch state taken from the arguments
		}
		else{
			returnAddressRow.setSwitchChecked(true);
		}

		// In debug mode the form is disabled if any passed contact isYou and enabled otherwise. A
		// null list leaves the form as it was.
		if(SincerelyApp.getInstance().isDebugMode()) {
			if (contacts == null) {
				return;
			}
			for (int i = 0; i < contacts.size(); i++) {
				if(contacts.get(i).isYou()) {
					setFormEnabled(false);
					return;
				}
			}
			setFormEnabled(true);
		}

	}

	protected class IncludeReturnAddressRowView extends RelativeLayout
	{
		private SwitchCompat switchView;

		public IncludeReturnAddressRowView(Context context)
		{
			super(context);
			initView();
		}

		private void initView() {
			inflate(getContext(), R.layout.cl_btn_return_address_row, this);
			// Sets the row to full width with a height taken from a dimension resource and a top
			// margin of twice the standard spacing.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceHelper.getDimensionPixelOffset(R.dimen.return_address_row_height));
			params.topMargin = ResourceHelper.computeStandardSpacing() * 2;
			setLayoutParams(params);
			switchView = (SwitchCompat) findViewById(R.id.return_address_switch);
		}

		public void setSwitchChecked(boolean checked) {
			switchView.setChecked(checked);
		}

		public boolean getSwitchChecked() {
			return switchView.isChecked();
		}
	}

	@Override protected void currentAddress()
	{
		super.currentAddress();
		includeDefault = getArguments().getBoolean("include_default");
	}

	/**
	 * Ignores its parameter: it always sends (756, 947) with just the "include_return_address"
	 * boolean.
	 */
	@Override protected void returnContact(Contact contact)
	{
		Intent data = new Intent();
		data.putExtra("include_return_address", returnAddressRow.getSwitchChecked());
		getTargetFragment().onActivityResult(756, 947, data);
		DeviceUtils.hideKeyboardAndClearFocus(getContext(), contentLayout);
		getFragmentManager().popBackStack();
	}

	@Override
	protected void submitForm()
	{
		// The instanceof check stops the card-pack subclass, whose switch is forced on, from
		// overwriting the stored "show_return_address" preference.
		if (!(this instanceof CardPackReturnAddressFragment)) {
			PrefsHelper.putBooleanSync("show_return_address", returnAddressRow.getSwitchChecked());
		}
		// When the switch is off, the parent's submit is skipped and returnContact(null) reports
		// the result directly.
		if (returnAddressRow.getSwitchChecked()) {
			super.submitForm();
		} else {
			returnContact(null);
		}
	}

	@Override
	protected String getViewTrackingTag()
	{
		return null;
	}
}
