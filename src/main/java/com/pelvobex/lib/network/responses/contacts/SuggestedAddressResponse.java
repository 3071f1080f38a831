/*
 * Extends DefaultResponse with the outcome of an address check: a verified flag, a list of
 * suggested Address values, and a title and subtitle for presenting them. ContactResponse builds
 * on it by adding one Contact. Each getter returns its field unchanged.
 */
package com.pelvobex.lib.network.responses.contacts;

import com.pelvobex.lib.screens.contacts.models.Address;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

public class SuggestedAddressResponse extends DefaultResponse {

	boolean verified;

	List<Address> suggestedAddresses;

	String suggestedAddressesTitle;

	String suggestedAddressesSubtitle;

	public boolean isVerified() {
		return verified;
	}

	public List<Address> getSuggestedAddresses() {
		return suggestedAddresses;
	}

	public String getSuggestedAddressTitle() {
		return suggestedAddressesTitle;
	}

	public String getSuggestedAddressSubtitle() {
		return suggestedAddressesSubtitle;
	}
}
