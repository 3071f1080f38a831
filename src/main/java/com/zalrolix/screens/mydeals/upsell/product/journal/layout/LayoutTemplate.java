/*
 * Reads a layout template from JSON into a thumbnail, a sort index, front and back mask layers,
 * and lists of photo and text slots. The constructor runs parseJson once, and the getters then
 * return the parsed values; the slot lists are handed out directly, not copied. Only the front
 * object supplies slots, while the back object contributes just its mask layer. Parsing failures
 * are caught and printed, so a template is still built from incomplete JSON.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.layout;

import android.graphics.Color;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionData;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.SlotBounds;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayoutTemplate {
    protected static final String TAG = "a";

    /**
     * These are public and not final, yet DEFAULT_ASPECT is computed from them once when the class
     * loads (800 / 1121 ≈ 0.714), so later changes do not reach it.
     */
    public static float DEFAULT_WIDTH = 800;
    public static float DEFAULT_HEIGHT = 1121;

    public static String KEY_NAME = "name";
    public static String KEY_X = "x";
    public static String KEY_Y = "y";
    public static String KEY_W = "w";
    public static String KEY_H = "h";
    public static String KEY_THUMBNAIL = "thumbnail";
    public static String KEY_ALIGN = "align";
    protected static String KEY_MASK_LAYER = "mask_layer";
    protected static String KEY_PHOTO_SLOT = "photo_slot";
    protected static String KEY_TEXT_SLOT = "text_slot";

    protected static String KEY_FACE = "face";
    protected static String KEY_FACE_URL = "face_url";
    protected static String KEY_DEFAULT_TEXT_KEY = "default_text_key";
    protected static String KEY_COLOR = "color";
    /**
     * Android-specific keys for glyph scale, letter spacing and top offset, read with defaults 1,
     * 0 and 0.
     */
    protected static String KEY_TEXT_SCALE = "text_scale_android";
    protected static String KEY_TEXT_SPACING= "text_spacing_android";
    protected static String KEY_TEXT_TOP_OFFSET = "text_top_offset_android";
    protected static String KEY_ADD_IMAGE_SCALE = "add_image_scale";
    protected static String KEY_SORT_INDEX = "sort_index";

    protected static float DEFAULT_ASPECT = DEFAULT_WIDTH / DEFAULT_HEIGHT;

    protected String frontMaskLayer;
    protected String backMaskLayer;

    protected String thumbnail;

    protected ArrayList<SlotBounds> photoSlots = new ArrayList<>();
    protected ArrayList<CaptionData> textSlots = new ArrayList<>();

    protected String label;
    protected String note;
    protected int sortIndex;
    protected ArrayList<Object> extras = new ArrayList<>();


    /**
     * The object last passed to parseJson, kept as given.
     */
    protected JSONObject json = null;


    public LayoutTemplate(JSONObject jsonObject) {
        parseJson(jsonObject);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Side 0 selects the front mask layer and 1 the back; any other value falls back to the front.
     */
    public String getMaskLayer(int side) {
        String maskLayer = null;

        switch (side) {
            case 0:
                maskLayer = frontMaskLayer;
                break;
            case 1:
                maskLayer = backMaskLayer;
                break;
            default:
                maskLayer = frontMaskLayer;
        }

        return maskLayer;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public ArrayList<SlotBounds> getPhotoSlots() {
        return photoSlots;
    }

    public ArrayList<CaptionData> getTextSlots() {
        return textSlots;
    }

    /**
     * Null when the template has no photo slots; getFirstTextSlot behaves the same for text slots.
     */
    public SlotBounds getFirstPhotoSlot() {
        if (photoSlots != null && photoSlots.size() > 0) {
            return photoSlots.get(0);
        }

        return null;
    }

    public CaptionData getFirstTextSlot() {
        if (textSlots != null && textSlots.size() > 0) {
            return textSlots.get(0);
        }

        return null;
    }

    /**
     * The size argument is ignored, so every size gets the same thumbnail.
     */
    public String getThumbnailFor(String restrictedSize) {
        return thumbnail;
    }

    /**
     * The slot key is ignored: the color comes from the first text slot, or is black when there
     * are none.
     */
    public int getFirstTextColor(String slotKey) {
        int color = Color.BLACK;

        if (textSlots != null && textSlots.size() > 0) {
            color = textSlots.get(0).color;
        }

        return color;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * Missing keys give optString's empty string, optInt's 0 and optDouble's NaN for x, y, w and
     * h. As a result, slots with absent coordinates are still added.
     */
    protected void parseJson(JSONObject json) {
        try {
            this.json = json;
            this.note = "";

            this.thumbnail = json.optString(KEY_THUMBNAIL);
            this.sortIndex = json.optInt(KEY_SORT_INDEX);

            JSONObject frontJson = json.optJSONObject("front");
            JSONObject backJson = json.optJSONObject("back");

            if (frontJson != null) {
                this.frontMaskLayer = frontJson.optString(KEY_MASK_LAYER);

                // Clearing first keeps a repeated parse from appending duplicate slots.
                photoSlots.clear();
                JSONArray slotsJson = frontJson.optJSONArray(KEY_PHOTO_SLOT);
                if (slotsJson != null) {
                    for (int i = 0; i < slotsJson.length(); i++) {
                        JSONObject slotJson = slotsJson.optJSONObject(i);
                        if (slotJson != null) {
                            SlotBounds slot = new SlotBounds();

                            slot.pslotName = slotJson.optString(KEY_NAME);
                            slot.xslot = (float)slotJson.optDouble(KEY_X);
                            slot.yslot = (float)slotJson.optDouble(KEY_Y);
                            slot.wslot = (float)slotJson.optDouble(KEY_W);
                            slot.hslot = (float)slotJson.optDouble(KEY_H);
                            // A missing add_image_scale defaults to 1, unlike the coordinates,
                            // which default to NaN.
                            slot.add_image_scale = (float)slotJson.optDouble(KEY_ADD_IMAGE_SCALE, 1);

                            photoSlots.add(slot);
                        }
                    }
                }

                textSlots.clear();
                slotsJson = frontJson.optJSONArray(KEY_TEXT_SLOT);
                if (slotsJson != null) {
                    for (int i = 0; i < slotsJson.length(); i++) {
                        JSONObject slotJson = slotsJson.optJSONObject(i);
                        if (slotJson != null) {
                            CaptionData slot = new CaptionData();

                            slot.pslotName = slotJson.optString(KEY_NAME);
                            slot.xslot = (float)slotJson.optDouble(KEY_X);
                            slot.yslot = (float)slotJson.optDouble(KEY_Y);
                            slot.wslot = (float)slotJson.optDouble(KEY_W);
                            slot.hslot = (float)slotJson.optDouble(KEY_H);
                            // max_h is fixed at 1 rather than read from JSON, so CaptionSizer
                            // sizes text to the full slot height instead of using its fallback
                            // fraction.
                            slot.max_h = 1;

                            slot.face = slotJson.optString(KEY_FACE);
                            slot.face_url = slotJson.optString(KEY_FACE_URL);
                            slot.align = slotJson.optString(KEY_ALIGN);
                            slot.default_caption = slotJson.optString(KEY_DEFAULT_TEXT_KEY);
                            slot.textscale = (float)slotJson.optDouble(KEY_TEXT_SCALE, 1);
                            slot.textspacing = (float)slotJson.optDouble(KEY_TEXT_SPACING, 0);
                            slot.texttopoffset = (float)slotJson.optDouble(KEY_TEXT_TOP_OFFSET, 0);
                            try{
                                // parseColor throws on an empty or malformed string; the catch
                                // keeps whatever color the new slot already had, and the slot is
                                // still added.
                                slot.color = Color.parseColor(slotJson.optString(KEY_COLOR));
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            textSlots.add(slot);
                            Logger.d(TAG, String.format(Locale.getDefault(), "parseLayoutTemplateJson--->%s, %f, %f, %f", slot.face, slot.textscale, slot.textspacing, slot.texttopoffset));
                        }
                    }
                }
            }

            // The back object is read only for its mask layer; any slots it lists are not parsed.
            if (backJson != null) {
                this.backMaskLayer = backJson.optString(KEY_MASK_LAYER);
            }
        } catch(Exception e) {
            // Any other failure stops parsing where it happened, and fields read up to that point
            // keep their values.
            e.printStackTrace();
        }
    }

    public float getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    public float getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    /**
     * Always true; no field is checked.
     */
    public boolean isValid() {
        return true;
    }

}
