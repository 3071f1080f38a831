/*
 * Carries a list of EventType values with the DefaultResponse fields; getEventTypes returns the
 * stored list itself, or null if never set.
 */
package com.pelvobex.lib.network.responses.contacts;

import com.pelvobex.lib.model.addressbook.EventType;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

public class EventTypesResponse extends DefaultResponse {

	List<EventType> eventTypes;

	public List<EventType> getEventTypes() {
		return eventTypes;
	}

}
