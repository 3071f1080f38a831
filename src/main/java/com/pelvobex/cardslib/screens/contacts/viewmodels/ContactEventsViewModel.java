/*
 * Holds a contact id and four integer-keyed maps in a ViewModel, so they outlive configuration
 * changes of the screen that owns it. The getters return the exact map objects the setters were
 * given, and each field stays null until its setter is called. The three PhotoRecord maps and the
 * label map are kept separate, and nothing in the class relates their keys to one another.
 */
package com.pelvobex.cardslib.screens.contacts.viewmodels;

import androidx.lifecycle.ViewModel;

import com.pelvobex.libcommons.model.PhotoRecord;

import java.util.HashMap;

public class ContactEventsViewModel extends ViewModel {

    private String contactId;
    private HashMap<Integer, PhotoRecord> eventItems;
    private HashMap<Integer, PhotoRecord> groupItems;
    private HashMap<Integer, PhotoRecord> typeItems;
    private HashMap<Integer, String> labels;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public HashMap<Integer, PhotoRecord> getEventItems() {
        return eventItems;
    }

    public void setEventItems(HashMap<Integer, PhotoRecord> eventItems) {
        this.eventItems = eventItems;
    }

    public HashMap<Integer, PhotoRecord> getGroupItems() {
        return groupItems;
    }

    public void setGroupItems(HashMap<Integer, PhotoRecord> groupItems) {
        this.groupItems = groupItems;
    }

    public HashMap<Integer, PhotoRecord> getTypeItems() {
        return typeItems;
    }

    public void setTypeItems(HashMap<Integer, PhotoRecord> typeItems) {
        this.typeItems = typeItems;
    }

    public HashMap<Integer, String> getLabels() {
        return labels;
    }

    public void setLabels(HashMap<Integer, String> labels) {
        this.labels = labels;
    }

}
