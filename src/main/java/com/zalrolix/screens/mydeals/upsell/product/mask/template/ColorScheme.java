/*
 * Plain holder for one background_list entry that MaskLayer parses; textColors stays null when the
 * entry has no text_color array.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.template;

import java.util.ArrayList;

public class ColorScheme {
    public String color;
    public String foreground;
    public String background;
    public int sort;
    public int isDefault;  // raw value from JSON
    public String defaultTextColor;
    public ArrayList<String> textColors;
}
