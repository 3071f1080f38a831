package com.pelvobex.lib.model.addressbook;

/**
 * A group of the address book (family, friends...). positionAdded is the place the group took in
 * the editing screen.
 */
public class GroupType {
    String id;
    String name;
    String iconUrl;
    transient int positionAdded;

    /**
     * The group that lists every contact, put first in group lists.
     */
    public static GroupType createGroupTypeForAll() {
        GroupType all = new GroupType();
        all.id = "all";
        all.name = "All";
        return all;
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

    public int getPositionAdded() {
        return positionAdded;
    }

    public void setPositionAdded(int positionAdded) {
        this.positionAdded = positionAdded;
    }
}
