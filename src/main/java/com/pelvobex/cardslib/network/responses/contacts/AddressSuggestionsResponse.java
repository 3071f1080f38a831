/*
 * Adds getSuggestedAddress, which returns the same suggestedAddresses list as the parent's
 * getSuggestedAddresses.
 */
package com.pelvobex.cardslib.network.responses.contacts;

import com.pelvobex.cardslib.screens.contacts.models.Address;

import java.util.List;

public class AddressSuggestionsResponse extends AddressVerificationResponse {

    public List<Address> getSuggestedAddress() {
        return suggestedAddresses;
    }
}
