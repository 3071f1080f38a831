/*
 * Holds one address autocomplete suggestion: the text shown to the user, an optional reference and
 * an optional Address, marked @Parcel so its package-private fields are copied by
 * Predictions$$Parcelable.
 */
package com.pelvobex.cardslib.screens.contacts.models.autocomplete;

import com.pelvobex.cardslib.screens.contacts.models.Address;

import org.parceler.Parcel;

@Parcel
public class Predictions {
    String description;

    String reference;
    Address address;

    public Predictions() {
    }

    public Predictions(String description, String reference) {
        this.description = description;
        this.reference = reference;
    }

    /**
     * The description is taken from the address, so address must not be null; reference stays null
     * here.
     */
    public Predictions(Address address) {
        this.description = address.getSuggestedAddress();
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public Address getAddress() {
        return address;
    }

    public String getReference() {
        return reference;
    }
}
