/*
 * Holds a single Event beside DefaultResponse's fields, and getEvent returns it exactly as stored.
 */
package com.pelvobex.cardslib.network.responses.contacts;

import com.pelvobex.lib.model.addressbook.Event;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

public class EventResponse extends DefaultResponse {

    Event event;


    public Event getEvent() {
        return event;
    }
}
