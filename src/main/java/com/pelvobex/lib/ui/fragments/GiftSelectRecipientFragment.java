/*
 * Builds a contacts picker for choosing gift recipients by reusing the ContactsFragment factory,
 * then sets arguments that flag launch and disable select-all.
 */
package com.pelvobex.lib.ui.fragments;

import android.os.Bundle;

import com.pelvobex.lib.model.addressbook.Contact;

import java.util.List;

public class GiftSelectRecipientFragment extends ContactsFragment {

	public static ContactsFragment newInstance(boolean shouldSaveSelectedRecipients,
											   List<Contact> previouslySavedSelectedRecipients) {
		ContactsFragment f = ContactsFragment.newInstance(null, shouldSaveSelectedRecipients,
				previouslySavedSelectedRecipients);
		Bundle args = new Bundle();
		args.putBoolean("extra_should_launch", true);
		args.putBoolean("extra_disable_select_all", true);
		f.setArguments(args);
		return f;
	}

}
