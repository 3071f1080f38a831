/*
 * Holds a template's text area: its position, size, caption and styling, filled by
 * StampTemplate.parseSlots, with the raw text JSON kept in optionsObject.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.template;

import android.graphics.Color;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class TextSlot implements Serializable {
    public String caption;
    public float xslot = 0;
    public float yslot = 0;
    public float wslot = 0;
    public float hslot = 0;
    public String fontName;
    public String align = "LEFT";
    public String kerning = "0";
    public String leading = "0";
    public boolean isMultiLine = false;
    public int color = Color.WHITE;
    public int size = 12;
    public JSONObject optionsObject;
    public boolean mustEdit = false;

    /**
     * Copies each key of optionsObject into a string map and skips JSON nulls, turning every value
     * into text, so a number 12 becomes "12". A null optionsObject throws inside the try, and the
     * method returns null.
     */
    public HashMap<String, String> getOptionsMap() {
        try {
            HashMap<String, String> optionsMap = new HashMap<String, String>();
            Iterator<String> iter = optionsObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                if (optionsObject.get(key) == JSONObject.NULL) continue;
                optionsMap.put(key, String.valueOf(optionsObject.get(key)));
            }
            return optionsMap;
        } catch (Exception e) {
            return null;
        }
    }
}
