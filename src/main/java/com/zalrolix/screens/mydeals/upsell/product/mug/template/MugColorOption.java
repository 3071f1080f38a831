/*
 * Plain serializable record for one mug color choice, filled by MugLayout.loadFromJson;
 * font_colors maps text slot names to parsed color ints, and font_color is the fallback.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.template;

import android.graphics.Color;

import java.io.Serializable;
import java.util.HashMap;

public class MugColorOption implements Serializable {
    public String color_id = "";
    public String button_caption = "";
    public String mask_layer = "";
    public String thumbnail = "";
    public int font_color = Color.BLACK;
    public String display_color = "";
    public HashMap<String, Integer> font_colors = new HashMap<>();
}
