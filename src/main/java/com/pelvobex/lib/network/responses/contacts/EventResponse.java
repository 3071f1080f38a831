/*
 * Wraps one Event together with the DefaultResponse fields; getEvent returns the stored instance
 * as is.
 */
package com.pelvobex.lib.network.responses.contacts;

import com.pelvobex.lib.model.addressbook.Event;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

public class EventResponse extends DefaultResponse {

	Event event;

	public Event getEvent() {
		return event;
	}
}
