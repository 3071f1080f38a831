/*
 * A Parceler event that adds an id, an address book id and a name to BaseEvent. updateDate
 * overwrites the inherited day and month, taking day as its first argument.
 */
package com.pelvobex.cardslib.screens.contacts.models;

import org.parceler.Parcel;

@Parcel
public class UserEvent extends BaseEvent {

    String id;
    String addressbookId;
    String name;

    public UserEvent() {

    }

    public String getId() {
        return id;
    }

    public String getAddressbookId() {
        return addressbookId;
    }

    public String getName() {
        return name;
    }

    public void updateDate(int day, int month) {
        this.day = day;
        this.month = month;
    }

}
