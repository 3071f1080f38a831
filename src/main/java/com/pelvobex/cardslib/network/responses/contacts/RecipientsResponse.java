/*
 * Holds recipients as a list of Contact objects beside DefaultResponse's fields; getRecipients
 * hands back that same list.
 */
package com.pelvobex.cardslib.network.responses.contacts;

import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

public class RecipientsResponse extends DefaultResponse {

    List<Contact> recipients;


    public List<Contact> getRecipients() {
        return recipients;
    }
}
