package com.pelvobex.lib.util.android;

import com.pelvobex.lib.screens.contacts.models.BaseEvent;
import com.pelvobex.lib.model.addressbook.EventType;
import com.pelvobex.lib.model.addressbook.GroupType;

import java.util.List;

public class EventTypeLookup
{

	/**
	 * Function to find the group type with the given id.
	 */
	public static GroupType findGroupTypeById(String id, List<GroupType> groupTypes)
	{
		// id must not be null. Matching ignores case, and the first match wins.
		for (int i = 0; i < groupTypes.size(); i++)
		{
			GroupType type = groupTypes.get(i);
			if (id.equalsIgnoreCase(type.getId()))
			{
				return type;
			}
		}
		return null;
	}
	
	/**
	 * Function to find the event type with the given id.
	 */
	public static EventType findEventTypeById(String id, List<EventType> eventTypes)
	{
		for (int i = 0; i < eventTypes.size(); i++)
		{
			EventType type = eventTypes.get(i);
			// Here a null id just finds nothing, but an element with a null id throws.
			if (type.getId().equalsIgnoreCase(id))
			{
				return type;
			}
		}
		return null;
	}
	
	/**
	 * Function loop through event types to find the one that 
	 * represent birthday.
	 */
	public static EventType findBirthdayEventType (List<EventType> eventTypes)
	{
		for (int i = 0; i < eventTypes.size(); i++)
		{
			EventType type = eventTypes.get(i);
			// Matches the English name "Birthday" only, ignoring case.
			if (type.getName().equalsIgnoreCase("Birthday"))
			{
				return type;
			}
		}
		return null;
	}
	
	/**
	 * Function to find out whether an event is on a different day.
	 */
	public static boolean isDifferentDay(BaseEvent currEvent, BaseEvent prevEvent)
	{	
		// Year is not compared, so the same day and month in different years count as the same
		// day.
		return !(currEvent.getDay() == prevEvent.getDay() && 
				 currEvent.getMonthInt() == prevEvent.getMonthInt());

	}
}
