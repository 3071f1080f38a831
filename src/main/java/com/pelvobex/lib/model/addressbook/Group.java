/*
 * Holds a group's type id, id, name and address book id; these are set through the setters and
 * read through the getters, and Group$$Parcelable.read fills the package-visible fields directly
 * using the no-argument constructor.
 */
package com.pelvobex.lib.model.addressbook;

import org.parceler.Parcel;

@Parcel
public class Group {

    String groupTypeId;
    String id;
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
