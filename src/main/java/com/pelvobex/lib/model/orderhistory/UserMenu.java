/*
 * Plain holder for a menu name, title and action list, package-private so UserMenu$$Parcelable can
 * assign them directly.
 */
package com.pelvobex.lib.model.orderhistory;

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
