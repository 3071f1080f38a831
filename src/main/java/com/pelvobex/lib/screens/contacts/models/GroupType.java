package com.pelvobex.lib.screens.contacts.models;

/**
 * A group of the address book (family, friends...).
 */
public class GroupType {
    String id;
    String name;
    String iconUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
