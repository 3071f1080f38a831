/*
 * Holds per-category template data built from one configuration JSON, each kind in a map keyed by
 * the product category that DynamicProductManager reports: mask layers, image regions, screen
 * configs, sorted font styles and color palettes. load is the only method that fills them, and the
 * getters return the maps themselves. For each category, the product info names which entries of
 * "templates" hold its mask layers, image regions, fonts and palette, while its ui string is
 * parsed as a JSON object of screen configs. Fonts from styles and from text slots are handed to
 * FontCache as they are found.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.FontCache;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontSpec;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicProductManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.TextSlot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateRepository {
    private static TemplateRepository instance;

    private TemplateRepository() {
    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static TemplateRepository getInstance() {
        if(instance == null) {
            instance = new TemplateRepository();
        }
        return instance;
    }

    private HashMap<String, HashMap<String, MaskLayer>> maskLayers = new HashMap<String, HashMap<String, MaskLayer>>();
    private HashMap<String, HashMap<String, ImageRegion>> imageRegions = new HashMap<String, HashMap<String, ImageRegion>>();
    private HashMap<String, HashMap<String, ScreenConfig>> screenConfigs = new HashMap<String, HashMap<String, ScreenConfig>>();
    private HashMap<String, ArrayList<FontSpec>> fontStyles = new HashMap<String, ArrayList<FontSpec>>();
    private HashMap<String, int[]> colorPalettes = new HashMap<String, int[]>();
    /**
     * load never clears rawJson. It only adds an empty map for a category not seen before, so
     * existing entries survive reloads.
     */
    private HashMap<String, HashMap<String, JSONObject>> rawJson = new HashMap<String, HashMap<String, JSONObject>>();

    public HashMap<String, HashMap<String, MaskLayer>> getMaskLayers() {
        return maskLayers;
    }

    public HashMap<String, HashMap<String, ImageRegion>> getImageRegions() {
        return imageRegions;
    }

    public HashMap<String, HashMap<String, ScreenConfig>> getScreenConfigs() {
        return screenConfigs;
    }

    public HashMap<String, HashMap<String, JSONObject>> getRawJson() {
        return rawJson;
    }

    public HashMap<String, ArrayList<FontSpec>> getFontStyles() {
        return fontStyles;
    }

    public HashMap<String, int[]> getColorPalettes() {
        return colorPalettes;
    }

    /**
     * Sorts in place, ascending by getSort, so sort values 2, 1, 3 come out as 1, 2, 3.
     * Collections.sort is stable, so styles with equal sort values keep the order in which they
     * were read.
     */
    private void sortStyles(List<FontSpec> styles) {
        if (styles == null || styles.isEmpty()) return;

        Collections.sort(styles, new Comparator<FontSpec>() {

            @Override
            public int compare(FontSpec o1, FontSpec o2) {
                return o1.getSort() - o2.getSort();
            }
        });
    }

    public void load(JSONObject configsJson) {
        JSONObject templatesJson = configsJson.optJSONObject("templates");
        JSONObject dynamicPcuJson = configsJson.optJSONObject("dynamic_pcu");
        // Needs both a "templates" and a "dynamic_pcu" object and a successful parseProductInfos.
        // Otherwise it returns before clearing anything, so previously loaded data stays in place.
        if( templatesJson == null || dynamicPcuJson == null || !DynamicProductManager.getInstance().parseProductInfos(dynamicPcuJson))
            return;
        HashMap<String, DynamicProductManager.ProductInfo> productInfos = DynamicProductManager.getInstance().copyProductInfos();
        // Every map except rawJson is cleared before refilling, so a category whose data is
        // missing in this load has no entry afterwards.
        maskLayers.clear();
        imageRegions.clear();
        screenConfigs.clear();
        fontStyles.clear();
        colorPalettes.clear();

        for (Map.Entry<String, DynamicProductManager.ProductInfo> entry : productInfos.entrySet()) {
            String category = entry.getKey();
            DynamicProductManager.ProductInfo info = entry.getValue();

            // info.template and info.overlay name objects inside templatesJson. A missing object
            // skips that category's mask layers or image regions only.
            JSONObject maskLayersJson = templatesJson.optJSONObject(info.template);
            if( maskLayersJson != null)
                parseMaskLayers(maskLayersJson, category);
            JSONObject imageRegionsJson = templatesJson.optJSONObject(info.overlay);
            if( imageRegionsJson != null)
                parseImageRegions(imageRegionsJson, category);
            try {
                // info.ui holds a JSON string. If it fails to parse, only this category's screen
                // configs are skipped and the loop goes on.
                parseScreenConfigs(new JSONObject(info.ui), category);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject fontJson = templatesJson.optJSONObject(info.font);
            if (fontJson != null) {
                // Each key of the "style" object is one font style. The display name and the
                // export name are both taken from "name".
                JSONObject stylesJson = fontJson.optJSONObject("style");
                if (stylesJson != null) {
                    JSONArray keys = stylesJson.names();
                    if (keys != null && keys.length() > 0) {
                        ArrayList<FontSpec> fontStylesList = new ArrayList<FontSpec>();
                        for (int i = 0; i < keys.length(); i++) {
                            // Each style has its own try, so a failing style is skipped and the
                            // rest still load.
                            try {
                                JSONObject styleJson = stylesJson.optJSONObject(keys.get(i).toString());
                                if(styleJson != null) {
                                    FontSpec fontStyle = new FontSpec.Builder()
                                            .fontDisplayName(styleJson.optString("name"))
                                            .fontExportName(styleJson.optString("name"))
                                            .fontName(styleJson.optString("face"))
                                            .faceUrl(styleJson.optString("face_url_s"))
                                            .textTracking(styleJson.optInt("text_tracking", 0))
                                            .url(styleJson.optString("face_url"))
                                            .sort(styleJson.optInt("sort"))
                                            .sizeScale((float) styleJson.optDouble("text_scale_android", 1.0))
                                            .textTopOffset((float) styleJson.optDouble("text_top_offset_android", 0.0))
                                            .editFontSize(styleJson.optInt("edit_font_size_android"))
                                            .letterSpacing((float) styleJson.optDouble("text_spacing_android", 0.0))
                                            .multilineLeading((float) styleJson.optDouble("line_spacing_android", 0.0))
                                            .textPaddingScale((float) styleJson.optDouble("text_padding_scale_android", 0.0))
                                            .codePointRanges(styleJson.optString("char_ranges"))
                                            .build();

                                    fontStylesList.add(fontStyle);
                                    // Only fonts that are not system fonts are requested, using
                                    // the face_url value.
                                    if (!fontStyle.isIs_system_font()) {
                                        FontCache.getInstance().loadFont(fontStyle.getUrl());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The list is sorted before being stored. A category whose style object is
                        // missing or empty gets no font entry.
                        sortStyles(fontStylesList);
                        fontStyles.put(entry.getKey(), fontStylesList);
                    }
                }
            }

            // Each palette string is converted with LegacyUtils.getIntegerFromString, keeping the
            // JSON array's length and order. A missing or empty array leaves no palette entry.
            JSONArray paletteJson = templatesJson.optJSONArray(info.textColor);
            if (paletteJson != null && paletteJson.length() > 0) {
                int[] palette = new int[paletteJson.length()];
                for (int i = 0, count = paletteJson.length(); i < count; i++) {
                    palette[i] = LegacyUtils.getIntegerFromString(paletteJson.optString(i));
                }
                colorPalettes.put(entry.getKey(), palette);
            }

            if (!rawJson.containsKey(entry.getKey())){
                rawJson.put(entry.getKey(), new HashMap<String, JSONObject>());
            }
        }
    }


    /**
     * Builds a fresh MaskLayer for each key and skips keys whose value is JSON null. It replaces
     * the category's whole map and passes the face_url of every text slot in every layout to
     * FontCache.
     */
    private void parseMaskLayers(JSONObject json, String category) {
        HashMap<String, MaskLayer> maskLayersByCategory = new HashMap<>();
        Iterator<String> maskLayerIterator = json.keys();
        while(maskLayerIterator.hasNext()) {
            String key = maskLayerIterator.next();
            if(!json.isNull(key)) {
                MaskLayer maskLayer = new MaskLayer(json.optJSONObject(key));
                maskLayer.setKey(key);
                maskLayersByCategory.put(key, maskLayer);
                for (LayoutTemplate layoutTemplate : maskLayer.getLayouts()) {
                    for (TextSlot textSlot : layoutTemplate.getTextSlots()) {
                        FontCache.getInstance().loadFont(textSlot.face_url);
                    }
                }
            }
        }
        maskLayers.put(category, maskLayersByCategory);
    }

    /**
     * Each key whose value is an object becomes an ImageRegion, and other values are skipped. The
     * category's map is replaced even when it ends up empty.
     */
    private void parseImageRegions(JSONObject json, String category) {
        JSONArray sideKeys = json.names();
        HashMap<String, ImageRegion> imageRegionsByCategory = new HashMap<>();
        for(int i = 0; sideKeys != null && i < sideKeys.length();i++) {
            String sideType = sideKeys.optString(i);
            JSONObject imageAreaJson = json.optJSONObject(sideType);
            if(imageAreaJson != null) {
                imageRegionsByCategory.put(sideType, ImageRegion.fromJson(imageAreaJson));
            }
        }
        imageRegions.put(category, imageRegionsByCategory);
    }
    /**
     * Only seven fixed screen names are read; other keys are ignored, and a listed name whose
     * value is not an object is skipped. The category's map is stored even when it is empty.
     */
    private void parseScreenConfigs(JSONObject json, String category) {
        HashMap<String, ScreenConfig> screenConfigsByCategory = new HashMap<String, ScreenConfig>();
        if(json.has("welcome")) {
            if(json.optJSONObject("welcome") != null) {
                screenConfigsByCategory.put("welcome", new ScreenConfig(json.optJSONObject("welcome")));
            }
        }
        if(json.has("select_template")) {
            if (json.optJSONObject("select_template") != null) {
                screenConfigsByCategory.put("select_template", new ScreenConfig(json.optJSONObject("select_template")));
            }
        }
        if(json.has("designer")) {
            if (json.optJSONObject("designer") != null) {
                screenConfigsByCategory.put("designer", new ScreenConfig(json.optJSONObject("designer")));
            }
        }
        if(json.has("edit_text")) {
            if (json.optJSONObject("edit_text") != null) {
                screenConfigsByCategory.put("edit_text", new ScreenConfig(json.optJSONObject("edit_text")));
            }
        }
        if(json.has("select_size")) {
            if (json.optJSONObject("select_size") != null) {
                screenConfigsByCategory.put("select_size", new ScreenConfig(json.optJSONObject("select_size")));
            }
        }
        if(json.has("shopping_cart")) {
            if (json.optJSONObject("shopping_cart") != null) {
                screenConfigsByCategory.put("shopping_cart", new ScreenConfig(json.optJSONObject("shopping_cart")));
            }
        }
        if(json.has("order_summary")) {
            if (json.optJSONObject("order_summary") != null) {
                screenConfigsByCategory.put("order_summary", new ScreenConfig(json.optJSONObject("order_summary")));
            }
        }

        screenConfigs.put(category, screenConfigsByCategory);
    }
}
