/*
 * Extends DefaultResponse with a verified flag, a list of suggested Address objects, and a title
 * and subtitle for them. Each getter returns its field unchanged, and the package-private fields
 * let same-package subclasses read them directly.
 */
package com.pelvobex.cardslib.network.responses.contacts;

import com.pelvobex.cardslib.screens.contacts.models.Address;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

public class AddressVerificationResponse extends DefaultResponse {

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
