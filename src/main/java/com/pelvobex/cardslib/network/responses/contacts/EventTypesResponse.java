/*
 * Carries a list of EventType objects with DefaultResponse's fields; getEventTypes returns that
 * list itself, not a copy.
 */
package com.pelvobex.cardslib.network.responses.contacts;

import com.pelvobex.lib.model.addressbook.EventType;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

public class EventTypesResponse extends DefaultResponse {

    List<EventType> eventTypes;


    public List<EventType> getEventTypes() {
        return eventTypes;
    }
}
