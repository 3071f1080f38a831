/*
 * Parses one blanket layout template from JSON: its width and height, mask layer and thumbnail
 * strings, group, size label, sort index, named photo slots with position and size, and a z-order
 * list. The constructor sets defaults and then calls parse to fill the fields.
 * BlanketTemplateManager creates one template per JSON key, sets the id afterwards, and indexes
 * the templates by ratio and group. Slots can be looked up by name either case-sensitively or
 * case-insensitively.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket.template;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlanketTemplate {
    protected static final String TAG = "b";

    protected static String WIDTH_KEY = "width";
    protected static String HEIGHT_KEY = "height";
    protected static String MASK_LAYER_KEY = "mask_layer";
    protected static String PHOTO_SLOT_KEY = "photo_slot";
    protected static String GROUP_IDENTIFIER_KEY = "group_identifier";
    public static String NAME_KEY = "name";
    public static String X_KEY = "x";
    public static String Y_KEY = "y";
    public static String W_KEY = "w";
    public static String H_KEY = "h";
    public static String THUMBNAIL_KEY = "thumbnail";
    public static String Z_ORDER_KEY = "z_order";
    public static String SIZE_KEY = "size";
    public static String SORT_INDEX = "sort_index";

    protected String maskLayer;
    protected String thumbnail;
    protected int width;
    protected int height;
    protected String templateId;
    protected String groupIdentifier;
    protected String size;
    protected int sortIndex;

    protected BlanketTemplateManager.RatioType ratio;

    protected ArrayList<PhotoSlot> photoSlots = new ArrayList<PhotoSlot>();
    protected ArrayList<String> zOrder = new ArrayList<>();
    protected JSONObject raw = null;

    public BlanketTemplate(JSONObject element) {
        // Defaults hold if parsing stops early. Once width and height parse, ratio is replaced by
        // the toRatio result, which is null for unsupported sizes.
        this.sortIndex = 999;
        this.raw = null;
        this.ratio = BlanketTemplateManager.RatioType.ratio_30x40;

        parse(element);
    }

    /** The photo slot with the given name, or null. */
    public PhotoSlot getSlot(String slotName) {
        for (PhotoSlot slot : photoSlots) {
            // Exact, case-sensitive match; the first slot with that name wins.
            if (slot.pslotName.equals(slotName)) {
                return slot;
            }
        }
        return null;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String value) {
        this.templateId = value;
    }

    public String getMaskLayer() {
        return maskLayer;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getGroupIdentifier() {
        return groupIdentifier;
    }

    public String getSize() {
        return size;
    }

    public int getSortIndex() {
        return this.sortIndex;
    }

    public BlanketTemplateManager.RatioType getRatio() {
        return ratio;
    }

    public boolean isLocked() {
        return false;
    }

    public ArrayList<PhotoSlot> getPhotoSlots() {
        return photoSlots;
    }

    public PhotoSlot findSlot(String name) {
        if (photoSlots == null && photoSlots.isEmpty()) {
            return null;
        }
        for (PhotoSlot slot : photoSlots) {
            // Case-insensitive, so MAIN finds a slot named main; the first match wins.
            if (slot.pslotName.equalsIgnoreCase(name)) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Any exception is caught and printed, for example a null element or a width or height that is
     * missing or not an integer. Fields not yet reached keep their earlier values.
     */
    protected void parse(JSONObject element) {
        try {
            raw = element;

            // ==> [ Parse Parameters
            width = element.getInt(WIDTH_KEY);
            height = element.getInt(HEIGHT_KEY);

            groupIdentifier = element.optString(GROUP_IDENTIFIER_KEY);
            maskLayer = element.optString(MASK_LAYER_KEY);
            thumbnail = element.optString(THUMBNAIL_KEY);

            ratio = BlanketTemplateManager.toRatio(width, height);

            size = element.optString(SIZE_KEY);
            // optInt gives 0 when sort_index is absent, which replaces the 999 default and sorts
            // such templates ahead of indexed ones.
            sortIndex = element.optInt(SORT_INDEX);
            // <== [ Parse

            // ==> [ Parse Slots Information
            photoSlots.clear();
            JSONArray photoSlotArr = element.optJSONArray(PHOTO_SLOT_KEY);
            if (null != photoSlotArr) {
                for (int i = 0; i < photoSlotArr.length(); i++) {
                    JSONObject slotJson = photoSlotArr.optJSONObject(i);
                    if (slotJson != null) {
                        PhotoSlot slot = new PhotoSlot();
                        slot.pslotName = slotJson.optString(NAME_KEY);
                        // optDouble gives NaN for a missing key, so a slot without x, y, w or h
                        // carries NaN in that field.
                        slot.xslot = (float) slotJson.optDouble(X_KEY);
                        slot.yslot = (float) slotJson.optDouble(Y_KEY);
                        slot.wslot = (float) slotJson.optDouble(W_KEY);
                        slot.hslot = (float) slotJson.optDouble(H_KEY);

                        photoSlots.add(slot);
                    }
                }
            }
            // <== [ Parse Slots Information

            // ==> [ Parse Z-Order
            zOrder.clear();
            JSONArray zOrderJson = element.optJSONArray(Z_ORDER_KEY);
            if (null != zOrderJson) {
                for (int j = 0; j < zOrderJson.length(); j++) {
                    // Each entry is kept in array order as its string form.
                    String z = zOrderJson.optString(j);
                    zOrder.add(z);
                }
            }
            // <== [ Parse Z-Order
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
