/*
 * Adds one Contact, kept in the field address and returned by getContact, to
 * AddressVerificationResponse's fields.
 */
package com.pelvobex.cardslib.network.responses.contacts;

import com.pelvobex.cardslib.screens.contacts.models.Contact;

public class ContactResponse extends AddressVerificationResponse {

    Contact address;

    public Contact getContact() {
        return address;
    }
}
