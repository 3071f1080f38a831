/*
 * Holds a menu's name, title and list of Action entries in package-access fields that
 * UserMenu$$Parcelable in this package sets directly.
 */
package com.pelvobex.lib.screens.orderhistory.models;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class UserMenu {
    String name;
    String title;
    List<Action> actions;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public List<Action> getActions() {
        return actions;
    }
}
