/*
 * Holds a contact paired with one event type; entries are ordered by that event's month, then its
 * day, then the contact name, and count as equal when their event type ids match.
 */
package com.pelvobex.lib.model.addressbook;

import org.parceler.Parcel;

@Parcel
public class ContactWithEventType extends Contact {


    EventType eventType;

    public ContactWithEventType(){

    }
    /**
     * Copies the contact through Contact's copy constructor; eventType stays null until
     * setEventType is called.
     */
    public ContactWithEventType(Contact contactToClone) {
        super(contactToClone);
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    /**
     * Two entries are equal when their event types have the same id.
     * @param obj
     * @return
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof ContactWithEventType)) return false;
        // Needs an event type on both sides and a non-null id on this one. All other contact
        // fields are ignored, so two different people with the same event type id are equal.
        return getEventType().getId().equals(((ContactWithEventType)obj).getEventType().getId());
    }


    /**
     * Compares by month, then day, then name. For example, month 4 day 2 against month 4 day 9
     * gives a negative result, and when the dates are equal the names decide. Any other kind of
     * Contact is compared by name only.
     */
    @Override
    public int compareTo(Contact another) {
        if (another instanceof ContactWithEventType) {
            EventType compareTo = ((ContactWithEventType) another).getEventType();
            if (eventType.getMonth()!=compareTo.getMonth())
                return Integer.compare(eventType.getMonth(), compareTo.getMonth());
            else if (eventType.getDay()!=compareTo.getDay())
                return Integer.compare(eventType.getDay(), compareTo.getDay());
            else
                return name.compareTo(another.getName());
        } else {
            return name.compareTo(another.getName());
        }
    }
}
