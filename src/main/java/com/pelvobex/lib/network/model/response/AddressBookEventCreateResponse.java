/*
 * Response holding one Event beside the fields inherited from DefaultResponse; getEvent returns
 * the field as is.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.addressbook.Event;

public class AddressBookEventCreateResponse extends DefaultResponse {
    Event event;

    public Event getEvent() {
        return event;
    }
}
