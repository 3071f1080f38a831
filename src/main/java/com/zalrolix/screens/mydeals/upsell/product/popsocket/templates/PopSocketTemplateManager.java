/*
 * Keeps the parsed PopSocket templates and mask rectangles in one shared instance, each keyed by
 * the names in the JSON objects given to loadTemplates and loadMaskRects. Each load clears its map
 * first, so a later load replaces the earlier data rather than merging with it. Lookups return
 * null until a load has run.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.templates;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontSpec;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ImageRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopSocketTemplateManager {
    private static final String TAG = "d";
    private static List<FontSpec> images = new ArrayList<FontSpec>();
    private static PopSocketTemplateManager instance;
    private HashMap<String, PopSocketTemplate> templatesById;
    private HashMap<String, ImageRegion> maskRects;

    private PopSocketTemplateManager() {
        templatesById = new HashMap<String, PopSocketTemplate>();
        maskRects = new HashMap<String, ImageRegion>();
    }

    public static PopSocketTemplateManager getInstance(){
        if(instance == null){
            instance = new PopSocketTemplateManager();
        }
        return instance;
    }

    public void loadTemplates(JSONObject currencyTemplatesObj){
        // Null values are skipped. A value that is not an object still registers a template: parse
        // then fails on a null object inside its own catch, and the template keeps its defaults.
        templatesById.clear();
        for(Iterator<String> it = currencyTemplatesObj.keys(); it.hasNext(); ) {
            String key = it.next();
            if(!currencyTemplatesObj.isNull(key)) {
                Logger.d("PopSocketTemplate", String.format("template id--->%s" , key));
                JSONObject templatesByKey = currencyTemplatesObj.optJSONObject(key);
                PopSocketTemplate template = new PopSocketTemplate(templatesByKey);
                // The id is set from the key after parsing, because parse does not read one.
                template.setTemplateId(key);
                templatesById.put(key, template);
            }
        }
    }

    public void loadMaskRects(JSONObject maskRectsObj){
        maskRects.clear();
        // names() gives null for an empty object, and the loop condition handles that case.
        JSONArray keys = maskRectsObj.names();
        for (int i = 0; keys != null && i < keys.length(); ++i) {
            String key = keys.opt(i).toString();
            // Values that are null or not objects are skipped. Missing numeric fields become NaN
            // through optDouble.
            JSONObject valueObj = maskRectsObj.optJSONObject(key);
            if (valueObj == null) {
                continue;
            }
            ImageRegion maskRect = new ImageRegion();
            maskRect.url = valueObj.optString("url");
            maskRect.width = (float)valueObj.optDouble("width");
            maskRect.height = (float)valueObj.optDouble("height");
            maskRect.left = (float)valueObj.optDouble("left");
            maskRect.top = (float)valueObj.optDouble("top");
            maskRect.right = (float)valueObj.optDouble("right");
            maskRect.bottom = (float)valueObj.optDouble("bottom");
            maskRects.put(key, maskRect);
        }
    }

    public PopSocketTemplate getTemplate(String tId) {
        // Returns null for an empty id or before any template has been loaded.
        if (TextUtils.isEmpty(tId) || templatesById == null || templatesById.isEmpty()) {
            return null;
        }

        return templatesById.get(tId);
    }

    public String getFirstTemplateId() {
        // HashMap iteration order is unspecified, so the id returned need not be the first key in
        // the loaded JSON.
        if (templatesById != null && !templatesById.isEmpty()) {
            Iterator<String> iterator = templatesById.keySet().iterator();
            if(iterator.hasNext()) {
                return iterator.next();
            }
        }
        return null;
    }

    public ImageRegion getMaskRect(String skuNumber) {
        // Keyed by the names in the mask rectangle JSON; returns null when no name matches.
        if (maskRects == null) {
            return null;
        }
        return maskRects.get(skuNumber);
    }
}
