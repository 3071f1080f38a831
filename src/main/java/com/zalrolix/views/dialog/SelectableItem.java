package com.zalrolix.views.dialog;

import com.zalrolix.screens.mydeals.OptionItem;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;

/**
 * OptionItem that also carries a key, set through setKey.
 */
public class SelectableItem extends OptionItem {
    private String key;

    private int layoutId;

    public void setKey(String key) {
        this.key = key;
    }

    /** The row's header drawable (the depth or size icon). */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * The header drawable set through setLayoutId; 0 (no drawable) clears the icon view.
     */
    public int getIconResId() {
        return layoutId;
    }
}
