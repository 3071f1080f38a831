package com.zalrolix.views.dialog;

import com.zalrolix.screens.mydeals.OptionItem;

/**
 * OptionItem that also carries a key, set through setKey.
 */
public class SelectableItem extends OptionItem {
    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * No item of this kind carries an icon, so rows get 0, which clears the icon view.
     */
    public int getIconResId() {
        return 0;
    }
}
