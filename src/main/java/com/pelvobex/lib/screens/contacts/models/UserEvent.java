/*
 * Contact event with its own id, address-book id and name, on top of the date and type fields from
 * BaseEvent. updateDate takes the day first, then the month.
 */
package com.pelvobex.lib.screens.contacts.models;

import org.parceler.Parcel;

@Parcel
public class UserEvent extends BaseEvent {

    String id;
    String addressbookId;
    String name;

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
