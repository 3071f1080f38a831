package com.zalrolix.screens.mydeals.upsell.menu;

import android.graphics.Bitmap;
import android.view.View;

/**
 * One tab of a menu bar. The tab shows tabView when set, else its label, else its icon; selecting
 * it shows contentView in the content bar.
 */
public class TabItem {
    public View tabView;
    public String label;
    public Bitmap icon;
    public View contentView;
}
