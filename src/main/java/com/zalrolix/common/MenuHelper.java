/*
 * Adds a single action item, with a fixed item id, to an options Menu, with an optional title and
 * icon. Exceptions are printed and turned into a null result.
 */
package com.zalrolix.common;

import android.view.Menu;
import android.view.MenuItem;

import com.zalrolix.mydeaslib.MyDealsResources;

public class MenuHelper {
    public static MenuItem addOptionalMenuItem(final Menu menu, final boolean show) {
        // show=false passes -1, which leads to an item with an empty title.
        final int title = show ? MyDealsResources.MyDealsStrings.menuItemTitle : -1;
        return addMenuItem(menu, title, -1);
    }

    public static MenuItem addMenuItem(final Menu menu, final int title, final int icon) {
        return addActionMenuItem(menu, title, icon, 1);
    }

    public static MenuItem addActionMenuItem(final Menu menu, final int title, final int icon, final int actionMode) {
        MenuItem item = null;
        try {
            // Any title id of zero or less gets an empty string as its title. Both branches use
            // the same item id, and an icon is set only when it is not -1.
            if (title > 0) {
                item = menu.add(0, MyDealsResources.MyDealsIds.menuItemAction, 0, title);
                if (item != null) {
                    if (icon != -1) {
                        item.setIcon(icon);
                    }
                    // 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, so the item sits in the action bar
                    // when there is space.
                    item.setShowAsAction(1);
                }
            }
            else {
                item = menu.add(0, MyDealsResources.MyDealsIds.menuItemAction, 0, "");
                if (item != null) {
                    if (icon != -1) {
                        item.setIcon(icon);
                    }
                    item.setShowAsAction(1);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    public static void setupToolbar(final androidx.appcompat.app.AppCompatActivity activity) {
    }
}
