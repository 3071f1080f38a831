/*
 * Holds the JSON key names shared with LayoutTemplate and parses one mask layer object. The result
 * is a type, layer, size, sort order, default layout id and a list of LayoutTemplate built from
 * its "layouts" array. The constructor parses at once, and TemplateRepository assigns the key
 * afterwards through setKey.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaskLayer {
    protected static final String TAG = "e";
    /**
     * These key names are static but not final, so changing one affects every later parse in both
     * this class and LayoutTemplate.
     */
    protected static String maskLayerKey = "mask_layer";
    protected static String photoSlotKey = "photo_slot";
    protected static String textSlotKey = "text_slot";
    public static String backgroundListKey = "background_list";
    public static String nameKey = "name";
    public static String xKey = "x";
    public static String yKey = "y";
    public static String widthKey = "w";
    public static String heightKey = "h";
    public static String needWidthKey = "need_width";
    public static String needHeightKey = "need_height";
    public static String thumbnailKey = "thumbnail";
    protected static String faceKey = "face";
    protected static String faceUrlKey = "face_url";
    protected static String defaultTextKey = "default_text_key";
    public static String alignKey = "align";
    protected static String colorKey = "color";
    protected static String textScaleKey = "text_scale_android";
    protected static String textSpacingKey = "text_spacing_android";
    protected static String textTopOffsetKey = "text_top_offset_android";
    protected static String lineSpacingKey = "line_spacing_android";
    protected static String topSpacingKey = "top_spacing";
    protected static String maxAreaKey = "max_area";
    protected static String lineHeightKey = "line_height";//": 1.3,
    protected static String maxLineKey = "max_line";
    protected static String addImageScaleKey = "add_image_scale";
    protected static String faceVAnchorKey = "face_v_anchor";
    protected static String faceMouthWrKey = "face_mouth_w_r";
    protected static String sortOrderKey = "sort_order";
    protected static String maskTypeKey = "mask_type";
    protected static String overlayKey = "overlay";

    /**
     * The key is not read from the JSON; it stays null until setKey is called.
     */
    protected String key;

    protected int maskType;
    protected String note;

    protected int sortOrder;
    protected int width;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    protected int height;
    protected String defaultLayoutId;
    protected ArrayList<LayoutTemplate> layouts = new ArrayList<>();

    public String getDefaultLayoutId() {
        return defaultLayoutId;
    }

    public ArrayList<LayoutTemplate> getLayouts() {
        return layouts;
    }

    /**
     * Set first in parse, so the given JSON is kept even when parsing fails partway.
     */
    protected JSONObject json = null;//store original tree

    public int getSortOrder() {
        return sortOrder;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public MaskLayer(JSONObject data) {
        parse(data);
    }

    private int layer;
    private String combineType;

    /**
     * A single try covers the whole parse. An exception ends it and is only printed, and fields
     * set before it keep their values.
     */
    protected void parse(JSONObject json) {
        try {
            this.json = json;
            note = "";
            maskType = json.optInt(maskTypeKey);
            layer = json.optInt("layer");
            // width and height default to 1 when missing. maskType, layer and sortOrder default to
            // 0, and combineType and defaultLayoutId to "".
            width = json.optInt("width", 1);
            height = json.optInt("height", 1);
            combineType = json.optString("combine_type");
            sortOrder = json.optInt(sortOrderKey);
            defaultLayoutId = json.optString("default_layout_id");
            // Layouts are cleared before filling, so a reparse replaces them. When "layouts" is
            // absent, optJSONArray gives null, the length call throws into the catch, and the list
            // stays empty.
            layouts.clear();
            JSONArray layoutArray = json.optJSONArray("layouts");
            for (int i = 0; i < layoutArray.length(); i++) {
                layouts.add(new LayoutTemplate(layoutArray.optJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
