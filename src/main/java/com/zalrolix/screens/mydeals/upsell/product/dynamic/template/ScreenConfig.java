/*
 * Reads one screen's label settings from JSON, each label holding a show flag, a color and a text:
 * five named labels, plus a map with a label for every top-level key.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScreenConfig {

    @Deprecated
    public ScreenLabel title;
    @Deprecated
    public ScreenLabel banner;
    @Deprecated
    public ScreenLabel ctaButton;
    @Deprecated
    public ScreenLabel noThanks;
    @Deprecated
    public ScreenLabel back;

    /**
     * Keyed by every top-level name, including the five named ones, so "title" appears both in the
     * title field and in this map.
     */
    public HashMap<String, ScreenLabel> labels = new HashMap<>();

    public ScreenConfig(JSONObject json) {
        if(json.has("title")) {
            title = new ScreenLabel(json.optJSONObject("title"));
        }
        if(json.has("banner")) {
            banner = new ScreenLabel(json.optJSONObject("banner"));
        }
        if(json.has("cta_button")) {
            ctaButton = new ScreenLabel(json.optJSONObject("cta_button"));
        }
        if(json.has("no_thanks")) {
            noThanks = new ScreenLabel(json.optJSONObject("no_thanks"));
        }
        if(json.has("back")) {
            back = new ScreenLabel(json.optJSONObject("back"));
        }

        labels.clear();
        JSONArray keys = json.names();
        // A key whose value is not an object still gets an entry. optJSONObject gives null and
        // ScreenLabel substitutes an empty object, so {"count":3} maps "count" to show false,
        // color "" and text "".
        for(int i = 0; keys != null && i < keys.length(); i++) {
            String label = keys.optString(i);
            JSONObject labelJson = json.optJSONObject(label);
            labels.put(label, new ScreenLabel(labelJson));
        }
    }

    public static class ScreenLabel {
        public boolean show;
        public String color;
        public String text;

        public ScreenLabel(JSONObject json) {
            // Replacing null with an empty object lets every default apply: show false, color ""
            // and text "".
            if(json == null) {
                json = new JSONObject();
            }
            show = LegacyUtils.optBooleanValue(json, "show", false);
            color = json.optString("color", "");
            text = json.optString("text", "");
        }
    }
}
