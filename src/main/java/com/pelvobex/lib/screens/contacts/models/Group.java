/*
 * Plain holder for a contact group's id, group type id, name and address-book id. The fields are
 * package-private so the parcel wrapper in this package reads and writes them directly. The
 * setters and getters do no checks.
 */
package com.pelvobex.lib.screens.contacts.models;

import org.parceler.Parcel;

@Parcel
public class Group {

    String id;
    String groupTypeId;
    String name;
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
