package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import java.util.ArrayList;

/**
 * One background a dynamic product can be bought with, from an entry of the layout's
 * "background_list": its images, colour and the text colours offered on it.
 */
public class DynamicPurchaseOption {
    public String backgroundId;
    public String title;
    public String color;
    /** Image drawn over the photos. */
    public String foreground;
    /** Image drawn under the photos. */
    public String background;
    public int sort;
    public boolean isDefault;
    public String defaultTextColor;
    public ArrayList<String> textColors;
}
