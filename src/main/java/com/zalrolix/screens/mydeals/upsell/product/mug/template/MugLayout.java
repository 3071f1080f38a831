/*
 * Parses one mug layout template JSON into photo slots, text slots and color options, then answers
 * lookups by slot name or color id. The constructor runs loadFromJson, which clears and refills
 * each list in turn inside one try block. An exception thrown partway through leaves the sections
 * after it empty or partly filled. Color options are parsed last because per-slot font colors are
 * keyed by the text slot names read just before. All layouts share one static design size of 780
 * by 900.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.template;

import android.graphics.Color;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MugLayout {
    /**
     * Used only as the tag for the debug log line written while text slots are parsed.
     */
    protected static final String TAG = "d";

    protected static float DESIGN_WIDTH = 780.0f;
    protected static float DESIGN_HEIGHT = 900.0f;
    protected String templateName;
    protected String maskLayer;
    protected String thumbnail;
    protected ArrayList<MugPhotoSlot> photoSlots = new ArrayList<>();
    protected ArrayList<MugTextSlot> textSlots = new ArrayList<>();
    protected boolean textOnly = false;
    protected ArrayList<MugColorOption> colorOptions = new ArrayList<>();
    protected String defaultColor;
    /**
     * Holds the raw template passed to loadFromJson; nothing else in this class reads it.
     */
    protected JSONObject json = null;

    protected static String MASK_LAYER_KEY = "mask_layer";
    protected static String PHOTO_SLOT_KEY = "photo_slot";
    protected static String TEXT_SLOT_KEY = "text_slot";
    protected static String TEXT_ONLY_KEY = "is_text_only";

    public static String NAME_KEY = "name";
    public static String X_KEY = "x";
    public static String Y_KEY = "y";
    public static String W_KEY = "w";
    public static String H_KEY = "h";
    public static String THUMBNAIL_KEY = "thumbnail";
    protected static String FACE_KEY = "face";
    protected static String FACE_URL_KEY = "face_url";
    public static String ALIGN_KEY = "align";
    protected static String COLOR_KEY = "color";
    protected static String DEFAULT_TEXT_KEY = "default_text_key";
    protected static String TEXT_SCALE_KEY = "text_scale_android";
    protected static String TEXT_SPACING_KEY = "text_spacing_android";
    protected static String TEXT_TOP_OFFSET_KEY = "text_top_offset_android";
    protected static String ADD_IMAGE_SCALE_KEY = "add_image_scale";
    protected static String COLOR_OPTIONS_KEY = "color_options";
    protected static String COLOR_ID_KEY = "color_id";
    protected static String FONT_COLOR_KEY = "font_color";
    protected static String BUTTON_KEY = "button";
    protected static String COLOR_DEFAULT_KEY = "color_default";

    /**
     * Computed once when the class is initialized, giving 780 / 900 ≈ 0.8667, so later changes to
     * the non-final size fields would not update it.
     */
    protected static float DESIGN_SCALE = DESIGN_WIDTH / DESIGN_HEIGHT;

    public MugLayout(JSONObject json) {
        loadFromJson(json);
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public float getDesignWidth() {
        return DESIGN_WIDTH;
    }

    public float getDesignHeight() {
        return DESIGN_HEIGHT;
    }

    public String getMaskLayer() {
        return maskLayer;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public ArrayList<MugPhotoSlot> getPhotoSlots() {
        return photoSlots;
    }

    public ArrayList<MugTextSlot> getTextSlots() {
        return textSlots;
    }

    public MugPhotoSlot getFirstPhotoSlot() {
        return (photoSlots != null && photoSlots.size() > 0) ? photoSlots.get(0) : null;
    }

    /**
     * Returns null for an empty name. Matching is case-sensitive, and with duplicate slot names
     * the first one in template order wins.
     */
    public MugTextSlot findTextSlot(String slotName) {
        if (!TextUtils.isEmpty(slotName)) {
            for (MugTextSlot textSlot : getTextSlots()) {
                if (TextUtils.equals(slotName, textSlot.pslotName)) {
                    return textSlot;
                }
            }
        }
        return null;
    }


    public boolean isTextOnly() {
        return textOnly;
    }

    public MugTextSlot getFirstTextSlot() {
        return (textSlots != null && textSlots.size() > 0) ? textSlots.get(0) : null;
    }

    public ArrayList<MugColorOption> getColorOptions() {
        return colorOptions;
    }

    public boolean hasColorOptions() {
        return colorOptions != null && colorOptions.size() > 0;
    }

    /**
     * Compares color ids case-insensitively and returns the first match; an empty id gives null
     * without searching.
     */
    protected MugColorOption findColorOption(String colorId) {
        if (TextUtils.isEmpty(colorId)) {
            return null;
        }

        for (MugColorOption option : colorOptions) {
            if (option.color_id.equalsIgnoreCase(colorId)) {
                return option;
            }
        }

        return null;
    }

    public String getMaskLayerFor(String colorId) {
        MugColorOption option = findColorOption(colorId);
        return option != null ? option.mask_layer : null;
    }

    public String getThumbnailFor(String colorId) {
        MugColorOption option = findColorOption(colorId);
        return option != null ? option.thumbnail : null;
    }

    /**
     * Falls back to black when the color id matches no option.
     */
    public int getFontColor(String colorId) {
        MugColorOption option = findColorOption(colorId);
        return option != null ? option.font_color : Color.BLACK;
    }

    /**
     * When the option has per-slot colors, slotName must be one of the layout's text slot names,
     * because the map value is unboxed to an int; without per-slot colors the option-wide
     * font_color is used.
     */
    public int getSlotFontColor(String colorId, String slotName) {
        MugColorOption option = findColorOption(colorId);
        if (option == null) return Color.BLACK;
        if (option.font_colors == null || option.font_colors.isEmpty()) {
            return option.font_color;
        } else {
            return option.font_colors.get(slotName);
        }
    }

    public String getDefaultColor() {
        return defaultColor;
    }

    protected void loadFromJson(JSONObject jsonObject) {
        this.json = jsonObject;
        try {
            // optString returns "" for missing keys, so absent strings become empty rather than
            // null.
            defaultColor = jsonObject.optString(COLOR_DEFAULT_KEY);
            maskLayer = jsonObject.optString(MASK_LAYER_KEY);
            thumbnail = jsonObject.optString(THUMBNAIL_KEY);
            textOnly = LegacyUtils.optBooleanValue(jsonObject, TEXT_ONLY_KEY, false);

            photoSlots.clear();
            JSONArray jphotoSlots = jsonObject.optJSONArray(PHOTO_SLOT_KEY);
            if (jphotoSlots != null) {
                for (int i = 0; i < jphotoSlots.length(); i++) {
                    JSONObject jphotoSlot = jphotoSlots.optJSONObject(i);
                    // Array entries that are not JSON objects are skipped without stopping the
                    // loop.
                    if (jphotoSlot != null) {
                        MugPhotoSlot photoSlot = new MugPhotoSlot();
                        photoSlot.pslotName = jphotoSlot.optString(NAME_KEY);
                        // org.json's optDouble gives NaN for a missing or non-numeric coordinate,
                        // so a slot lacking x, y, w or h carries NaN, while add_image_scale falls
                        // back to 1.0.
                        photoSlot.xslot = (float) jphotoSlot.optDouble(X_KEY);
                        photoSlot.yslot = (float) jphotoSlot.optDouble(Y_KEY);
                        photoSlot.wslot = (float) jphotoSlot.optDouble(W_KEY);
                        photoSlot.hslot = (float) jphotoSlot.optDouble(H_KEY);
                        photoSlot.add_image_scale = (float) jphotoSlot.optDouble(ADD_IMAGE_SCALE_KEY, 1.0f);
                        photoSlots.add(photoSlot);
                    }
                }
            }

            textSlots.clear();
            JSONArray jtextSlots = jsonObject.optJSONArray(TEXT_SLOT_KEY);
            if (jtextSlots != null) {
                for (int i = 0; i < jtextSlots.length(); i++) {
                    JSONObject jtextSlot = jtextSlots.optJSONObject(i);
                    if (jtextSlot != null) {
                        MugTextSlot textSlot = new MugTextSlot();
                        textSlot.pslotName = jtextSlot.optString(NAME_KEY);
                        textSlot.xslot = (float) jtextSlot.optDouble(X_KEY);
                        textSlot.yslot = (float) jtextSlot.optDouble(Y_KEY);
                        textSlot.wslot = (float) jtextSlot.optDouble(W_KEY);
                        textSlot.hslot = (float) jtextSlot.optDouble(H_KEY);
                        // max_h is fixed at 1.0 for every text slot rather than read from the
                        // template.
                        textSlot.max_h = 1.0f;
                        textSlot.face = jtextSlot.optString(FACE_KEY);
                        textSlot.face_url = jtextSlot.optString(FACE_URL_KEY);
                        textSlot.align = jtextSlot.optString(ALIGN_KEY);
                        textSlot.default_caption = jtextSlot.optString(DEFAULT_TEXT_KEY);
                        // Missing tuning values default to scale 1.0, spacing 0 and top offset 0.
                        textSlot.textscale = (float) jtextSlot.optDouble(TEXT_SCALE_KEY, 1.0);
                        textSlot.textspacing = (float) jtextSlot.optDouble(TEXT_SPACING_KEY, 0);
                        textSlot.texttopoffset = (float) jtextSlot.optDouble(TEXT_TOP_OFFSET_KEY, 0);
                        textSlot.editable = LegacyUtils.optBooleanValue(jtextSlot, "editable", true);
                        textSlot.content_ref = jtextSlot.optString("content_ref", "");
                        textSlot.type = jtextSlot.optString("type", "");
                        textSlot.default_text_empty = LegacyUtils.optBooleanValue(jtextSlot, "default_text_empty", true);
                        textSlot.is_first_letter_uppercase_disabled = LegacyUtils.optBooleanValue(jtextSlot, "is_first_letter_uppercase_disabled", false);
                        textSlot.text_border_color = jtextSlot.optString("text_border_color", "");
                        // The color is parsed in its own try so that a missing or malformed
                        // "color" still lets the slot be added; Color.parseColor rejects "" as
                        // well, and the slot then keeps whatever color it already had.
                        try {
                            textSlot.color = Color.parseColor(jtextSlot.optString(COLOR_KEY));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        textSlots.add(textSlot);

                        Logger.d(TAG, String.format(Locale.getDefault(),
                                "parseLayoutTemplateJson--->%s, %f, %f, %f",
                                textSlot.face, textSlot.textscale, textSlot.textspacing, textSlot.texttopoffset));
                    }
                }
            }

            colorOptions.clear();
            JSONArray jcolorOptions = jsonObject.optJSONArray(COLOR_OPTIONS_KEY);
            if (jcolorOptions != null) {
                for (int i = 0; i < jcolorOptions.length(); i++) {
                    JSONObject jcolorOption = jcolorOptions.optJSONObject(i);
                    if (jcolorOption != null) {
                        MugColorOption option = new MugColorOption();
                        option.color_id = jcolorOption.optString(COLOR_ID_KEY);
                        option.button_caption = jcolorOption.optString(BUTTON_KEY);
                        option.mask_layer = jcolorOption.optString(MASK_LAYER_KEY);
                        option.thumbnail = jcolorOption.optString(THUMBNAIL_KEY);
                        option.display_color = jcolorOption.optString("display_color");
                        // Unlike the text slot color this parse is unguarded, so a missing or
                        // invalid "font_color" goes to the outer catch and stops this option and
                        // every option after it.
                        option.font_color = Color.parseColor(jcolorOption.optString(FONT_COLOR_KEY));

                        JSONObject obj = jcolorOption.optJSONObject("font_colors");
                        if (obj != null) {
                            option.font_colors.clear();
                            // Iterates over the parsed text slot names rather than the object's
                            // keys; for slots "top" and "bottom" with
                            // {"top":"#FFFFFF","bottom":"#000000"} the map gets two entries, while
                            // a slot absent from the object parses "" and aborts the remaining
                            // parsing.
                            for (int j = 0; j < textSlots.size(); j++) {
                                MugTextSlot slot = textSlots.get(j);
                                option.font_colors.put(slot.pslotName, Color.parseColor(obj.optString(slot.pslotName)));
                            }
                        }
                        colorOptions.add(option);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the template defines at least two text slots.
     */
    public boolean hasMultipleCaptions() {
        return getTextSlots() != null && getTextSlots().size() > 1;
    }
}
