/*
 * Decides whether a navigation tab is enabled by matching the tab's name, ignoring case, against a
 * stored list of enabled tab names.
 */
package com.pelvobex.giftslib.helper;

import java.util.ArrayList;

public class TabVisibility {

    public enum Tab {
        home("home"),
        deals("deals"),
        favorites("favorites"),
        cart("cart"),
        shop("shop");


        private String name = "";

        Tab(String Name) {
            this.name = Name;
        }

        public String getName(){
            return name;
        }
    }

    /**
     * When this list is null or empty, isEnabled returns false for every tab.
     */
    private ArrayList<String> enabledNames;

    private static TabVisibility instance = null;

    public static TabVisibility getInstance() {
        if (instance == null) instance = new TabVisibility();

        return instance;
    }

    /**
     * A null tab also returns false. For example, a stored name HOME enables Tab.home.
     */
    public boolean isEnabled(Tab tab) {
        if (tab != null && enabledNames != null && enabledNames.size() > 0) {
            String name = tab.getName();
            for (String tabName : enabledNames) {
                if (tabName.equalsIgnoreCase(name)) return true;
            }
        }
        return false;
    }

}
