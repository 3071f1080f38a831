/*
 * Builds a lookup of image regions keyed by page type from a JSON object. Each top-level key
 * becomes one ImageRegion holding URLs, size, fractional edges and an optional margin list, and a
 * parse replaces any earlier entries. A null JSON leaves the map empty, and callers read it
 * through getTemplates, getTemplate or getPortraitTemplate.
 */
package com.zalrolix.screens.mydeals.list;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ImageRegion;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductTemplateMap {
    private HashMap<String, ImageRegion> templates = new HashMap<>();

    public ProductTemplateMap(JSONObject json) {
        parseProducts(json);
    }

    public ProductTemplateMap() {
    }

    /*
    * example
    * "portrait":{
    *   "left":0.1038961038961039,
    *   "top":0.05833333333333334,
    *   "right":0.8272727272727273,
    *   "bottom":0.8916666666666666,
    *   "url":"...",
    *   "sample_url":"...",
    *   "width":2266,
    *   "height":2000,
    *   "margins":[50,50,50,240,50,50,50,240]
    * },
    * */
    private void parseProducts(JSONObject json) {
        if (json == null) {
            return;
        }
        if (this.templates == null) {
            this.templates = new HashMap<>();
        }
        this.templates.clear();
        JSONArray names = json.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            // Each key's value is expected to be an object like the example above. Numeric fields
            // missing from it come back from optDouble as NaN.
            String name = names.opt(i).toString();
            JSONObject obj = json.optJSONObject(name);
            ImageRegion template = new ImageRegion();
            template.url = obj.optString("url");
            template.sample_url = obj.optString("sample_url");
            template.width = (float)obj.optDouble("width");
            template.height = (float)obj.optDouble("height");
            template.left = (float)obj.optDouble("left");
            template.top = (float)obj.optDouble("top");
            template.right = (float)obj.optDouble("right");
            template.bottom = (float)obj.optDouble("bottom");

            // Up to eight margins are copied, and any that are absent stay 0. Extra entries are
            // ignored by the break at index 7, and without a margins array the region's own
            // margins are left as they were.
            JSONArray margins = obj.optJSONArray("margins");
            if (margins != null) {
                int margin[] = new int[8];
                for (int j=0; j<margins.length() ; j++) {
                    margin[j] = margins.optInt(j);
                    if (j == 7) {
                        break;
                    }
                }
                template.margins = margin;
            }
            // A repeated name overwrites the earlier entry, so the last one wins.
            this.templates.put(name, template);
        }
    }

    public HashMap<String, ImageRegion> getTemplates() {
        return templates;
    }

    public ImageRegion getTemplate(String pageType) {
        return this.templates.get(pageType);
    }

    /**
     * A shortcut for the "portrait" key that returns null when no such template was parsed.
     */
    public ImageRegion getPortraitTemplate() {
        if (templates == null) return null;
        return templates.get("portrait");
    }
}
