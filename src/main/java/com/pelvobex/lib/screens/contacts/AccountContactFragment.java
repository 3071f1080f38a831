/*
 * Creates a contacts-flow fragment whose arguments carry a list of preselected contacts.
 */
package com.pelvobex.lib.screens.contacts;

import android.os.Bundle;

import com.pelvobex.lib.screens.contacts.fragments.ContactsFlowFragment;
import com.pelvobex.lib.screens.contacts.models.Contact;

import java.util.List;

import org.parceler.Parcels;

public class AccountContactFragment extends ContactsFlowFragment {
	public static AccountContactFragment newInstance(List<Contact> preselected) {
		AccountContactFragment fragment = new AccountContactFragment();
		Bundle args = new Bundle();
		// Parcels.wrap makes the contact list Parcelable so the Bundle can hold it under the
		// preselected_contacts key.
		args.putParcelable("preselected_contacts", Parcels.wrap(preselected));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void toggleContact(String id) {
	}
}
