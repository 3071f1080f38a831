/*
 * Holds an event type id with a month and a day. The month goes to DateUtil as month - 1, so a
 * month of 3 is looked up at index 2.
 */
package com.pelvobex.cardslib.screens.contacts.models;

import com.pelvobex.cardslib.util.text.DateUtil;

import java.util.Locale;
import java.util.Objects;

import org.parceler.Parcel;

@Parcel
public class BaseEvent {
  String eventTypeId;
  int month;
  int day;

  public BaseEvent() {

  }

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

  public String getMonthText() {
    return DateUtil.getMonthName(month - 1);
  }

  @Override
  public boolean equals(Object obj) {
    // Equality looks only at eventTypeId, ignoring case, month and day, and two null ids are
    // equal. hashCode lowercases with Locale.ROOT so it agrees with equals.
    if (!(obj instanceof BaseEvent)) {
      return false;
    }
    BaseEvent otherInfo = (BaseEvent) obj;
    if (otherInfo.getEventTypeId() == null) {
      return eventTypeId == null;
    }
    return otherInfo.getEventTypeId().equalsIgnoreCase(eventTypeId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(eventTypeId == null ? null : eventTypeId.toLowerCase(Locale.ROOT));
  }
}
