package com.pelvobex.lib.model.addressbook;

import com.pelvobex.lib.util.format.DateUtil;

import org.parceler.Parcel;

/**
 * An event of a contact (birthday, anniversary...) on a day of the year. positionAdded is the
 * place the event took in the editing screen and is not sent to the server.
 */
@Parcel
public class Event {
    String id;
    String eventTypeId;
    String name;
    int month;
    int day;
    String iconURL;
    int positionAdded;

    public String getId() {
        return id;
    }

    public String getEventTypeId() {
        return eventTypeId;
    }

    public void setEventTypeId(String eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    /**
     * The month's name; month runs from 1 to 12.
     */
    public String getMonthText() {
        return DateUtil.getMonthName(month - 1);
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public int getPositionAdded() {
        return positionAdded;
    }

    public void setPositionAdded(int positionAdded) {
        this.positionAdded = positionAdded;
    }

    public boolean isBirthday() {
        return "Birthday".equalsIgnoreCase(name);
    }
}
