/*
 * Holds an event type id with a month and day, and treats two events as equal when their type ids
 * match ignoring case, whatever their dates.
 */
package com.pelvobex.lib.screens.contacts.models;

import com.pelvobex.lib.util.format.DateUtil;

import java.util.Locale;
import java.util.Objects;

import org.parceler.Parcel;

@Parcel
public class BaseEvent {
    
    String eventTypeId;
    int month;
    int day;

    public BaseEvent() { }
    
    public BaseEvent(String eventTypeId, int month, int day) {
        this.eventTypeId = eventTypeId;
        this.month = month;
        this.day = day;
    }
    
    public String getEventTypeId() {
        return eventTypeId;
    }
    
    public int getMonthInt() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * Passes month minus one to DateUtil, so a stored month of 3 is looked up as 2.
     */
    public String getMonthText() {
        return DateUtil.getMonthName(month-1);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BaseEvent)) {
            return false;
        }
        // Two null ids count as equal; a null id never equals a non-null one.
        if (((BaseEvent)o).getEventTypeId() == null) {
            return eventTypeId == null;
        }
        return ((BaseEvent)o).getEventTypeId().equalsIgnoreCase(eventTypeId);
    }
    
    @Override
    public int hashCode() {
        // Lower-cases with Locale.ROOT so ids that equals treats as the same give the same hash.
        return Objects.hash(eventTypeId == null ? null : eventTypeId.toLowerCase(Locale.ROOT));
    }
}
