/*
 * Parses a pillow layout template from JSON into a photo slot list and a text slot list, which the
 * item and caption classes read back through getters. The constructor runs parse once. Parse
 * clears both lists before filling them, so each call replaces the earlier slots. Missing keys
 * fall back to org.json defaults or to the defaults given here. A failing entry stops parsing and
 * leaves the lists as far as they got. Width and height are static, so every template reports the
 * same 1000 by 1000 size.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.layout;

import android.graphics.Color;

import com.alnoro.wrenda.commonlibrary.tools.Logger;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PillowTemplate {
    protected static final String logTag = "c";

    protected String id;                /// id
    protected String label;             /// 名字
    protected String thumbnail;         /// 模板缩略图URL
    /**
     * Static, so every template shares it; getDefaultWidth returns this value and never a
     * per-template width.
     */
    protected static float defaultWidth = 1000;    /// 图片宽
    protected static float defaultHeight = 1000;    /// 图片高度
    protected String maskLayer;
    protected ArrayList<PhotoSlot> photoSlots = new ArrayList<PhotoSlot>();
    protected ArrayList<TextSlot> textSlots = new ArrayList<TextSlot>();
    protected ArrayList<Object> extras = new ArrayList<Object>();
    protected int sortIndex; //用于排序
    protected JSONObject source = null;//原始数据

    protected static String maskLayerKey = "mask_layer";
    protected static String photoSlotKey = "photo_slot";
    protected static String textSlotKey = "text_slot";
    protected static String colorKey = "color";
    protected static String textScaleKey = "text_scale_android"; // 文字缩放比例
    protected static String textSpacingKey = "text_spacing_android";    // 文字间距
    protected static String textTopOffsetKey = "text_top_offset_android";   //文字整体向上偏移
    protected static String addImageScaleKey = "add_image_scale";   //图片缩放系数
    protected static String sortIndexKey = "sort_index";
    public static String nameKey = "name";
    public static String xKey = "x";
    public static String yKey = "y";
    public static String widthKey = "w";
    public static String heightKey = "h";
    public static String thumbnailKey = "thumbnail";
    protected static String faceKey = "face";
    protected static String faceUrlKey = "face_url";
    protected static String defaultTextKey = "default_text_key";
    public static String alignKey = "align";
    /**
     * Evaluates to 1 (1000 / 1000) once, when the class loads; later changes to defaultWidth do
     * not update it.
     */
    protected static float unitScale = defaultWidth / defaultWidth;


    public PillowTemplate(JSONObject source) {
        parse(source);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMaskLayer() {
        return maskLayer;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * The color argument is ignored, so this gives the same result as getThumbnail().
     */
    public String getThumbnail(String color) {
        return thumbnail;
    }

    /**
     * The color argument is ignored, so this gives the same result as getMaskLayer().
     */
    public String getMaskLayer(String color) {
        return maskLayer;
    }


    public ArrayList<PhotoSlot> getPhotoSlots() {
        return photoSlots;
    }

    public ArrayList<TextSlot> getTextSlots() {
        return textSlots;
    }

    public PhotoSlot getFirstPhotoSlot() {
        if (photoSlots != null && photoSlots.size() > 0) {
            return photoSlots.get(0);
        }
        return null;
    }

    public TextSlot getFirstTextSlot() {
        if (textSlots != null && textSlots.size() > 0) {
            return textSlots.get(0);
        }
        return null;
    }

    /**
     * Returns the color parsed for the first text slot, or Color.BLACK when there are no text
     * slots; the color argument is ignored.
     */
    public int getFirstTextColor(String color) {
        if (textSlots != null && textSlots.size() > 0) {
            return textSlots.get(0).color;
        }
        return Color.BLACK;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * Fills every field from the given JSON; label is always reset to an empty string, and
     * sortIndex defaults to 0.
     */
    protected void parse(JSONObject source) {
        try {
            this.source = source;
            label = "";
            // optString returns an empty string, not null, when the key is missing.
            maskLayer = source.optString(maskLayerKey);
            thumbnail = source.optString(thumbnailKey);
            sortIndex = source.optInt(sortIndexKey, 0);

            // Clearing first stops a repeated parse from appending to the old slots.
            photoSlots.clear();
            JSONArray freeTrails = source.optJSONArray(photoSlotKey);
            if (freeTrails != null) {
                for (int i = 0; i < freeTrails.length(); i++) {
                    JSONObject region = freeTrails.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so a slot's list index can
                    // differ from its array index.
                    if (region != null) {
                        PhotoSlot slot = new PhotoSlot();
                        slot.pslotName = region.optString(nameKey);
                        // optDouble without a default yields NaN for a missing coordinate, and
                        // that NaN is stored in the slot.
                        slot.xslot = (float) region.optDouble(xKey);
                        slot.yslot = (float) region.optDouble(yKey);
                        slot.wslot = (float) region.optDouble(widthKey);
                        slot.hslot = (float) region.optDouble(heightKey);
                        // Image scale defaults to 1.0 when the key is absent.
                        slot.add_image_scale = (float) region.optDouble(addImageScaleKey, 1.0f);
                        photoSlots.add(slot);
                    }
                }
            }

            textSlots.clear();
            JSONArray captions = source.optJSONArray(textSlotKey);
            if (captions != null) {
                for (int i = 0; i < captions.length(); i++) {
                    JSONObject caption = captions.optJSONObject(i);
                    if (caption != null) {
                        TextSlot slot = new TextSlot();
                        slot.pslotName = caption.optString(nameKey);
                        slot.xslot = (float) caption.optDouble(xKey);
                        slot.yslot = (float) caption.optDouble(yKey);
                        slot.wslot = (float) caption.optDouble(widthKey);
                        slot.hslot = (float) caption.optDouble(heightKey);
                        // The height limit is fixed at 1.0 whatever the JSON holds.
                        slot.max_h = 1.0f;
                        slot.face = caption.optString(faceKey);
                        slot.face_url = caption.optString(faceUrlKey);
                        slot.align = caption.optString(alignKey);
                        slot.default_caption = caption.optString(defaultTextKey);
                        slot.textscale = (float) caption.optDouble(textScaleKey, 1.0f); //默认是1.0
                        slot.textspacing = (float) caption.optDouble(textSpacingKey, 0); //默认是0
                        slot.texttopoffset = (float) caption.optDouble(textTopOffsetKey, 0); //默认是0
                        try {
                            // A missing or unparsable color string throws here and is only logged;
                            // the slot keeps its prior color value and is still added.
                            slot.color = Color.parseColor(caption.optString(colorKey));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        textSlots.add(slot);

                        Logger.d(logTag, String.format(Locale.getDefault(),"parseLayoutTemplateJson--->%s, %f, %f, %f", slot.face,
                                slot.textscale, slot.textspacing, slot.texttopoffset));
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure ends parsing here and keeps the slots added so far.
            e.printStackTrace();
        }
    }

    public float getDefaultWidth() {
        return defaultWidth;
    }

    public float getDefaultHeight() {
        return defaultHeight;
    }

    public boolean isEnabled(){
        return true;
    }

    /**
     * True only when the first photo slot has exactly x = 0, y = 0, w = 1 and h = 1; for example w
     * = 0.999 gives false, as does having no photo slots.
     */
    public boolean isFullFrame() {
        boolean isFullFrame = false;
        if (photoSlots != null && photoSlots.size() > 0) {
            PhotoSlot slot = photoSlots.get(0);
            if (slot.xslot == 0 && slot.yslot == 0 && slot.wslot == 1 && slot.hslot == 1) {
                isFullFrame = true;
            }
        }
        return isFullFrame;
    }


}
