/*
 * Holds a menu's name, title and action list in package-visible fields that UserMenu$$Parcelable
 * reads and writes directly.
 */
package com.pelvobex.cardslib.screens.orderhistory.models;

import java.util.List;

import org.parceler.Parcel;

@Parcel()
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
