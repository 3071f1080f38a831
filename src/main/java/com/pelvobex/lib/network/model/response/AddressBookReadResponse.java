/*
 * Response holding contacts in a field named recipients; getRecipients returns that same list.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.addressbook.Contact;

import java.util.List;

public class AddressBookReadResponse extends DefaultResponse {
    List<Contact> recipients;

    public List<Contact> getRecipients() {
        return recipients;
    }
}
