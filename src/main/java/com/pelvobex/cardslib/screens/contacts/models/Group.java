/*
 * A Parceler model of a group: a type id, a name, an id and an address book id, each with a plain
 * setter and getter. Group$$Parcelable reads and writes the package-private fields directly.
 */
package com.pelvobex.cardslib.screens.contacts.models;

import org.parceler.Parcel;

@Parcel
public class Group {

    String groupTypeId;
    String name;
    String id;
    String addressbookId;

    public void setId(String id) {
        this.id = id;
    }

    public void setGroupTypeId(String groupTypeId) {
        this.groupTypeId = groupTypeId;
    }

    public void setAddressbookId(String addressbookId) {
        this.addressbookId = addressbookId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getAddressbookId() {
        return addressbookId;
    }

    public String getGroupTypeId() {
        return groupTypeId;
    }

    public String getId() {
        return id;
    }
}
