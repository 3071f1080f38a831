package com.pelvobex.lib.model.addressbook;

import org.parceler.Parcel;

/**
 * A kind of event the address book knows (birthday, anniversary...). Fixed-date kinds carry their
 * month and day and are not editable.
 */
@Parcel
public class EventType {
    String id;
    String name;
    String iconUrl;
    int month;
    int day;
    boolean isDateEditable;

    public EventType() {
    }

    public EventType(EventType other) {
        this.id = other.id;
        this.name = other.name;
        this.iconUrl = other.iconUrl;
        this.month = other.month;
        this.day = other.day;
        this.isDateEditable = other.isDateEditable;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean getIsDateEditable() {
        return isDateEditable;
    }
}
