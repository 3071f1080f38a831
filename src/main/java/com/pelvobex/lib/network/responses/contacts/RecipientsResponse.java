/*
 * Carries a list of Contact recipients with the DefaultResponse fields; getRecipients returns the
 * stored list itself, or null if never set.
 */
package com.pelvobex.lib.network.responses.contacts;

import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

public class RecipientsResponse extends DefaultResponse {

	List<Contact> recipients;

	public List<Contact> getRecipients() {
		return recipients;
	}

}
