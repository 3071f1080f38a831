/*
 * Response holding a list of event types beside the DefaultResponse fields; the getter returns the
 * list itself, not a copy.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.addressbook.EventType;

import java.util.List;

public class AddressBookEventTypeListResponse extends DefaultResponse {
    List<EventType> eventTypes;

    public List<EventType> getEventTypes() {
        return eventTypes;
    }
}
