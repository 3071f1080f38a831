/*
 * Adds a single Contact, returned by getContact, to the verification and suggested address fields
 * of SuggestedAddressResponse.
 */
package com.pelvobex.lib.network.responses.contacts;

import com.pelvobex.lib.screens.contacts.models.Contact;

public class ContactResponse extends SuggestedAddressResponse {

	Contact address;

	public Contact getContact() {
		return address;
	}
}
