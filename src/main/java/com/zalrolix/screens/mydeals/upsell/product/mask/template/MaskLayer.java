/*
 * Turns one mask template JSON object into a layer: mask image URL, thumbnail, type, layer index,
 * combine type and sort index, plus lists of photo slots, text slots and background color schemes.
 * The constructor allocates the three lists and then calls parse. parse clears each list and
 * refills it from the photo_slot, text_slot and background_list arrays, skipping entries that are
 * not JSON objects. Reads use the lenient opt accessors, so a missing key gives an empty string, a
 * zero int, NaN for a double with no default, or the stated default. An exception inside parse is
 * printed and stops parsing there, leaving whatever fields and list entries were already set.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.template;

import android.graphics.Color;

import com.alnoro.wrenda.commonlibrary.tools.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaskLayer {

    protected static final String TAG = "d";
    protected static String KEY_MASK_LAYER = "mask_layer";
    protected static String KEY_PHOTO_SLOT = "photo_slot";
    protected static String KEY_TEXT_SLOT = "text_slot";
    public static String KEY_BACKGROUND_LIST = "background_list";
    public static String KEY_NAME = "name";
    public static String KEY_X = "x";
    public static String KEY_Y = "y";
    public static String KEY_W = "w";
    public static String KEY_H = "h";
    public static String KEY_NEED_WIDTH = "need_width";
    public static String KEY_NEED_HEIGHT = "need_height";
    public static String KEY_THUMBNAIL = "thumbnail";
    protected static String KEY_FACE = "face";
    protected static String KEY_FACE_URL = "face_url";
    protected static String KEY_DEFAULT_TEXT_KEY = "default_text_key";
    public static String KEY_ALIGN = "align";
    protected static String KEY_COLOR = "color";
    protected static String KEY_TEXT_SCALE = "text_scale_android";
    protected static String KEY_TEXT_SPACING = "text_spacing_android";
    protected static String KEY_TEXT_TOP_OFFSET = "text_top_offset_android";
    protected static String KEY_LINE_SPACING = "line_spacing_android";
    protected static String KEY_TOP_SPACING = "top_spacing";
    protected static String KEY_MAX_AREA = "max_area";
    protected static String KEY_LINE_HEIGHT = "line_height";
    protected static String KEY_MAX_LINE = "max_line";
    protected static String KEY_ADD_IMAGE_SCALE = "add_image_scale";
    protected  static String KEY_FACE_V_ANCHOR = "face_v_anchor";
    protected static String KEY_FACE_MOUTH_W_R = "face_mouth_w_r";
    protected static String KEY_SORT_INDEX = "sort_index";
    protected static String KEY_MASK_TYPE = "mask_type";
    protected static float templateWidth = 1000.0f;
    protected static float templateHeight = 1000.0f;

    protected String maskName;
    protected String maskLayerUrl;
    protected String thumbnailUrl;
    protected int sortIndex;
    protected int maskType;
    protected String extraText;

    protected ArrayList<PhotoSlot> photoSlots;
    protected ArrayList<TextSlot> textSlots;
    protected List<ColorScheme> colorSchemes;
    private String combineType;
    private int layer;        // layer index

    /**
     * Holds the JSON object most recently passed to parse.
     */
    protected JSONObject sourceJson = null;

    /**
     * The lists must exist before parse runs because parse clears and appends to them. Bad JSON
     * never makes construction throw, since parse catches everything; a null argument gives a
     * layer with empty lists and a null mask URL.
     */
    public MaskLayer(JSONObject layoutJson) {
        photoSlots = new ArrayList<PhotoSlot>();
        textSlots = new ArrayList<TextSlot>();
        colorSchemes = new ArrayList<ColorScheme>();
        parse(layoutJson);
    }

    public List<ColorScheme> getColorSchemes() {
        return colorSchemes;
    }

    public String getMaskName() {
        return maskName;
    }
    public void setMaskName(String name) {
        maskName = name;
    }

    public String getMaskLayerUrl() {
        return maskLayerUrl;
    }
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getMaskType() {
        return maskType;
    }
    public ArrayList<PhotoSlot> getPhotoSlots() {
        return photoSlots;
    }

    /**
     * Linear scan that returns the first photo slot whose name matches the argument ignoring case,
     * or null when none matches. Names set by parse come from optString, so a slot without a name
     * key has an empty name.
     */
    public PhotoSlot findPhotoSlot(String name) {
       if (photoSlots != null || !photoSlots.isEmpty()) {
           for (PhotoSlot  ps : photoSlots) {
               if (ps.pslotName.equalsIgnoreCase(name)) {
                   return ps;
               }
           }
       }
        return null;
    }
    public ArrayList<TextSlot> getTextSlots() {
        return textSlots;
    }

    public TextSlot getFirstTextSlot() {

        return ((null != textSlots) && (textSlots.size() > 0)) ? textSlots.get(0) : null;
    }

    public String getCombineType() {
        return combineType;
    }
    public int getLayer() {
        return layer;
    }

    /**
     * Each list is cleared before it is refilled, so calling parse again on an instance replaces
     * its slots and schemes rather than appending to them.
     */
    protected void parse(JSONObject layoutJson) {
        TextSlot tSlot;
        PhotoSlot pSlot;
        try {
            sourceJson = layoutJson;
            extraText = "";
            String str = MaskLayer.KEY_MASK_LAYER;
            // optString returns an empty string, not null, for an absent key, so after a
            // successful read maskLayerUrl and thumbnailUrl are never null.
            maskLayerUrl = layoutJson.optString(str);
            maskType = layoutJson.optInt(KEY_MASK_TYPE);
            thumbnailUrl = layoutJson.optString(KEY_THUMBNAIL);
            layer = layoutJson.optInt("layer");
            combineType = layoutJson.optString("combine_type");
            sortIndex = layoutJson.optInt(KEY_SORT_INDEX);
            this.photoSlots.clear();

            JSONArray pSlots = layoutJson.optJSONArray(KEY_PHOTO_SLOT);

            if (pSlots != null) {
                for (int index = 0; index < pSlots.length(); index++) {
                    JSONObject jo = pSlots.optJSONObject(index);
                    if (jo != null) {
                        pSlot = new PhotoSlot();
                        pSlot.pslotName = jo.optString(MaskLayer.KEY_NAME);
                        // optDouble without a default returns NaN for a missing or non-numeric
                        // value, so an absent x gives xslot = NaN, and NaN then fails every
                        // comparison.
                        pSlot.xslot = (float)jo.optDouble(MaskLayer.KEY_X);
                        pSlot.yslot = (float)jo.optDouble(MaskLayer.KEY_Y);
                        pSlot.wslot = (float)jo.optDouble(MaskLayer.KEY_W);
                        pSlot.hslot = (float)jo.optDouble(MaskLayer.KEY_H);
                        // add_image_scale falls back to 1.0 instead of NaN.
                        pSlot.add_image_scale = (float)jo.optDouble(MaskLayer.KEY_ADD_IMAGE_SCALE, 1.0f);
                        pSlot.needWidth = (float)jo.optDouble(MaskLayer.KEY_NEED_WIDTH);
                        pSlot.needHeight = (float)jo.optDouble(MaskLayer.KEY_NEED_HEIGHT);

                        // Both face values become NaN when absent, which makes
                        // PhotoSlot.isMouthDetecting return false for that slot.
                        pSlot.faceVAnchor = (float)jo.optDouble(MaskLayer.KEY_FACE_V_ANCHOR);
                        pSlot.faceMouthWScale = (float)jo.optDouble(MaskLayer.KEY_FACE_MOUTH_W_R);

                        this.photoSlots.add(pSlot);
                    }
                }
            }

            textSlots.clear();

            JSONArray tSlots = layoutJson.optJSONArray(KEY_TEXT_SLOT);

            if (tSlots != null) {
                for (int index = 0; index < tSlots.length(); index++) {
                    JSONObject jo = tSlots.optJSONObject(index);
                    if (jo != null) {
                        tSlot = new TextSlot();
                        // Extract these properties for all slots
                        tSlot.pslotName = jo.optString(MaskLayer.KEY_NAME);
                        tSlot.max_count = jo.optInt("max_count");
                        tSlot.xslot = (float)jo.optDouble(MaskLayer.KEY_X);
                        tSlot.yslot = (float)jo.optDouble(MaskLayer.KEY_Y);
                        tSlot.wslot = (float)jo.optDouble(MaskLayer.KEY_W);
                        tSlot.hslot = (float)jo.optDouble(MaskLayer.KEY_H);
                        // max_h is always 1.0 here and is not read from the JSON.
                        tSlot.max_h = 1.0f;
                        tSlot.face = jo.optString(KEY_FACE);
                        tSlot.face_url = jo.optString(KEY_FACE_URL);

                        // Alignment is fixed to center whatever the slot's JSON holds.
                        tSlot.align = "center";
                        tSlot.default_caption = jo.optString(KEY_DEFAULT_TEXT_KEY);

                        // The text metrics have explicit defaults: scale 1.0, and spacing, top
                        // offset, line spacing and top spacing 0.0. Missing keys therefore never
                        // produce NaN for these values.
                        tSlot.textscale = (float)jo.optDouble(KEY_TEXT_SCALE, 1.0);
                        tSlot.textspacing = (float)jo.optDouble(KEY_TEXT_SPACING, 0.0);
                        tSlot.texttopoffset = (float)jo.optDouble(KEY_TEXT_TOP_OFFSET, 0.0);
                        tSlot.line_spacing = (float)jo.optDouble(KEY_LINE_SPACING, 0.0);
                        tSlot.top_spacing = (float)jo.optDouble(KEY_TOP_SPACING, 0.0);

                        // An absent color gives an empty string, which Color.parseColor rejects
                        // with an exception. This inner catch prints it and leaves tSlot.color
                        // unchanged, so one bad color does not stop the remaining slots from
                        // parsing.
                        try {
                                tSlot.color =  Color.parseColor(jo.optString(KEY_COLOR));
                        } catch (Exception ex) {
                                ex.printStackTrace();
                        }

                        // max_line is 0 when absent, which TextSlot.isMultiLine treats as
                        // multi-line; line_height defaults to 1.0.
                        tSlot.max_line = jo.optInt(KEY_MAX_LINE);
                        tSlot.line_height = (float)jo.optDouble(KEY_LINE_HEIGHT, 1.0);
                        // maxArea stays null unless max_area is an object. Missing edges then
                        // default to x 0, y 0, w 1 and h 1; for example {"w":0.5} gives bounds (0,
                        // 0, 0.5, 1).
                        JSONObject maxAreaJson = jo.optJSONObject(KEY_MAX_AREA);
                        if (maxAreaJson != null) {
                            SlotBounds slotBounds = new SlotBounds();
                            slotBounds.xslot = (float)maxAreaJson.optDouble(KEY_X, 0.0);
                            slotBounds.yslot = (float)maxAreaJson.optDouble(KEY_Y, 0.0);
                            slotBounds.wslot = (float)maxAreaJson.optDouble(KEY_W, 1.0);
                            slotBounds.hslot = (float)maxAreaJson.optDouble(KEY_H, 1.0);
                            tSlot.maxArea = slotBounds;
                        }
                        textSlots.add(tSlot);
                        Logger.d(MaskLayer.TAG,
                                String.format(Locale.getDefault(), "parseLayoutTemplateJson--->%s, %f, %f, %f",
                                        tSlot.face, tSlot.textscale, tSlot.textspacing, tSlot.texttopoffset));
                    }
                }
            }

            // colorSchemes is cleared even when background_list is absent, so a reparse without
            // that array leaves no schemes.
            JSONArray bgSchemes = layoutJson.optJSONArray(KEY_BACKGROUND_LIST);
            this.colorSchemes.clear();
            if (bgSchemes != null) {
                for (int index = 0; index < bgSchemes.length(); index++) {
                    JSONObject jo = bgSchemes.optJSONObject(index);
                    if (jo != null) {
                        ColorScheme colorSch = new ColorScheme();
                        colorSch.color = jo.optString("color");
                        colorSch.foreground = jo.optString("foreground");
                        colorSch.background = jo.optString("background");
                        colorSch.sort = jo.optInt("sort");
                        colorSch.isDefault = jo.optInt("is_default");
                        colorSch.defaultTextColor = jo.optString("default_text_color");
                        // Parse text_color array from JSON
                        JSONArray textColorsArray = jo.optJSONArray("text_color");
                        // textColors stays null when text_color is absent, while an empty array
                        // gives an empty list. optString turns non-string entries into their
                        // string form.
                        if ((textColorsArray != null)) {
                            ArrayList<String> textColors = new ArrayList<>();
                            for (int j = 0; j < textColorsArray.length(); j++) {
                                String textColor = textColorsArray.optString(j);
                                textColors.add(textColor);
                            }
                           colorSch.textColors = textColors;
                        }
                        this.colorSchemes.add(colorSch);
                    }
                }
            }
        } catch (Exception ex) {
            // An exception that reaches here ends parsing; arrays later in the method are not
            // read, and the values already set remain.
            ex.printStackTrace();
        }
    }

    /**
     * The three checks below only count photo slots: none means 0, single means exactly 1, and
     * multiple means 2 or more.
     */
    public boolean hasPhotoSlots() {
        return (getPhotoSlots().size() > 0);
    }

    public boolean hasMultiplePhotoSlots() {
        return (getPhotoSlots().size() > 1);
    }

    public boolean hasSinglePhotoSlot() {
        return (getPhotoSlots().size() == 1);
    }
}
