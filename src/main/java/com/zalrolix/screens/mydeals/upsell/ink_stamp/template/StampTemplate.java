/*
 * Builds one stamp design from its server JSON object. It stores the design's own values in fields
 * inherited from ContactInfo, and its layout in a PhotoSlot, a TextSlot and a list of caption
 * items. The constructor prepares the maps and list. parseTemplate then reads the top-level values
 * and hands the same object to parseSlots for image URLs, slots, caption lines and the variant id.
 * Parsing errors are printed and swallowed, so a template can come out partly filled.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.template;

import android.graphics.Color;

import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.screens.mydeals.upsell.base.orderitem.ContactInfo;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDFieldsCaptionItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StampTemplate extends ContactInfo {
    // Contants
    public static String ID_KEY = "id", DESIGNS_KEY = "designs";
    /**
     * Key names of the photo and text objects inside a design.
     */
    public static String x = "x", y = "y", w = "w", h = "h", txt = "txt",
            font = "font", align = "align", kerning = "kerning",
            leading = "leading", pan_x = "pan_x", pan_y = "pan_y";
    private static String IMAGE_SRC_KEY = "image_src", FRONT_SRC_KEY = "front_src";
    private static String PHOTO_KEY = "photo",
            TEXT_KEY = "text", CATEGORY_ID_KEY = "category_id", DIE_CUTS_KEY = "die_cuts",
            FIELDS_CAPTION_KEY = "fields_caption", DIE_CUT_ID_KEY = "die_cut_id";
    private static String ORIENTATION_KEY = "orientation", OVERLAY_KEY = "overlay", WEB_ICON_KEY = "web_icon",
            PRODUCT_NAME_KEY = "product_name", CAPTION_KEY = "caption", PRINT_H_KEY = "print_h",
            PRINT_W_KEY = "print_w", WEB_H_KEY = "web_h", WEB_W_KEY = "web_w", OPTION_ID_KEY = "option_id",
            MULTILINE_KEY = "multiline", COLOR_KEY = "color", SIZE_KEY = "size",
            MUST_EDIT_KEY = "must_edit";

    // Instance Variants
    protected String variantId;
    /**
     * All four sizes are read with optInt, so a missing key yields 0.
     */
    protected int printWidth;
    protected int printHeight;
    protected int webWidth;
    protected int webHeight;

    /**
     * Both maps are keyed by the design id held in name at the moment the URL was read.
     */
    protected HashMap<String, String> imageSrcMap;
    protected HashMap<String, String> frontSrcMap;

    protected String templateType;
    protected TextSlot textSlot;
    protected PhotoSlot photoSlot;

    private JSONObject rawJson;
    private ArrayList<MDFieldsCaptionItem> captionItems;

    public StampTemplate(JSONObject jsonObject) {
        webHeight = 0;
        webWidth = 0;
        rawJson = null;
        imageSrcMap = new HashMap<String, String>();
        frontSrcMap = new HashMap<String, String>();
        captionItems = new ArrayList<MDFieldsCaptionItem>();
        // The maps and caption list must exist before parsing, because parseSlots writes into
        // them.
        parseTemplate(jsonObject);
    }

    public PhotoSlot getPhotoSlot() {
        return photoSlot;
    }

    public String getImageSrc() {
        // Looks up by the design id in name, and returns null when the design had no image_src.
        if (!imageSrcMap.containsKey(name)) {
            return null;
        }
        return imageSrcMap.get(name);
    }

    public String getVariantId() {
        return variantId;
    }

    public ArrayList<MDFieldsCaptionItem> getCaptionItems() {
        return captionItems;
    }

    private void parseTemplate(JSONObject jsonObject) {
        try {
            // Only imageSrcMap is cleared. The constructor is the only caller, so frontSrcMap and
            // captionItems are still empty here.
            imageSrcMap.clear();
            rawJson = jsonObject;
            if (jsonObject.opt(ID_KEY) != null) {
                // Design values reuse ContactInfo's fields: id goes to name, category_id to phone,
                // product_name to city, caption to street, option_id to email, and die_cut_id (in
                // parseSlots) to postalCode.
                this.name = jsonObject.getString(ID_KEY);
            }
            if (jsonObject.opt(CATEGORY_ID_KEY) != null) {
                this.phone = jsonObject.getString(CATEGORY_ID_KEY);
            }
            if (jsonObject.opt(PRODUCT_NAME_KEY) != null) {
                this.city = jsonObject.getString(PRODUCT_NAME_KEY);
            }
            if (jsonObject.opt(CAPTION_KEY) != null) {
                this.street = jsonObject.getString(CAPTION_KEY);
            }
            printWidth = jsonObject.optInt(PRINT_W_KEY);
            printHeight = jsonObject.optInt(PRINT_H_KEY);
            webHeight = jsonObject.optInt(WEB_H_KEY);
            webWidth = jsonObject.optInt(WEB_W_KEY);
            // optString gives an empty option id when the key is missing.
            this.email = jsonObject.optString(OPTION_ID_KEY);

            parseSlots(jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseSlots(JSONObject slot) {
        try {
            // The same object is passed in from parseTemplate, so this re-reads the id already
            // stored in name.
            if (slot.opt(ID_KEY) != null) this.name = slot.getString(ID_KEY);

            if (slot.opt(IMAGE_SRC_KEY) != null) {
                String url = slot.getString(IMAGE_SRC_KEY);
                // Each URL is handed to BannerImageLoader while parsing, so building a template
                // starts its image download.
                BannerImageLoader.getInstance().downloadAndCacheImage(url);
                this.imageSrcMap.put(name, url);
            }
            if (slot.opt(FRONT_SRC_KEY) != null) {
                String url = slot.getString(FRONT_SRC_KEY);
                BannerImageLoader.getInstance().downloadAndCacheImage(url);
                this.frontSrcMap.put(name, url);
            }
            if (slot.opt(DIE_CUT_ID_KEY) != null) {
                this.postalCode = slot.getString(DIE_CUT_ID_KEY);
            }

            final JSONObject photoObject = slot.optJSONObject(PHOTO_KEY);
            // A missing or empty photo object leaves photoSlot null. Absent coordinate keys keep
            // PhotoSlot's default of 0.
            if (photoObject != null && photoObject.length() > 0) {
                PhotoSlot photoSlot = new PhotoSlot();
                if (photoObject.opt(x) != null) {
                    photoSlot.xslot = (float) photoObject.getDouble(x);
                }
                if (photoObject.opt(y) != null) {
                    photoSlot.yslot = (float) photoObject.getDouble(y);
                }
                if (photoObject.opt(w) != null) {
                    photoSlot.wslot = (float) photoObject.getDouble(w);
                }
                if (photoObject.opt(h) != null) {
                    photoSlot.hslot = (float) photoObject.getDouble(h);
                }
                if (photoObject.opt(pan_x) != null) {
                    photoSlot.paint_x = (float) photoObject.getDouble(pan_x);
                }
                if (photoObject.opt(pan_y) != null) {
                    photoSlot.paint_y = (float) photoObject.getDouble(pan_y);
                }
                this.photoSlot = photoSlot;
            }

            final JSONObject textObject = slot.optJSONObject(TEXT_KEY);
            // Unlike the photo slot, an empty text object still produces a TextSlot.
            if (textObject != null) {
                TextSlot textSlot = new TextSlot();
                if (textObject.opt(x) != null) {
                    textSlot.xslot = (float) textObject.getDouble(x);
                }
                if (textObject.opt(y) != null) {
                    textSlot.yslot = (float) textObject.getDouble(y);
                }
                if (textObject.opt(w) != null) {
                    textSlot.wslot = (float) textObject.getDouble(w);
                }
                if (textObject.opt(h) != null) {
                    textSlot.hslot = (float) textObject.getDouble(h);
                }
                if (textObject.opt(txt) != null) {
                    textSlot.caption = textObject.getString(txt);
                }

                // optString returns an empty string for a missing key. That empty string replaces
                // TextSlot's defaults of LEFT and 0 for align, kerning and leading.
                textSlot.fontName = textObject.optString(font);
                textSlot.align = textObject.optString(align);
                textSlot.kerning = textObject.optString(kerning);
                textSlot.leading = textObject.optString(leading);

                textSlot.isMultiLine = textObject.optBoolean(MULTILINE_KEY);
                // must_edit defaults to 1, so a text slot without the key counts as one that must
                // be edited.
                textSlot.mustEdit = textObject.optInt(MUST_EDIT_KEY, 1) == 1;
                try {
                    // The color arrives without a leading #, so FF0000 becomes #FF0000. A missing
                    // or malformed value makes parseColor throw, which keeps the white default.
                    String colorString = "#" + textObject.optString(COLOR_KEY);
                    int color = android.graphics.Color.parseColor(colorString);
                    textSlot.color = color;
                } catch (Exception e) {
                    // use default font color white;
                }

                // optInt gives 0 when size is missing, replacing the default of 12.
                textSlot.size = textObject.optInt(SIZE_KEY);
                // The whole text object is kept so TextSlot.getOptionsMap can expose every option.
                textSlot.optionsObject = textObject;
                this.textSlot = textSlot;
            }

            // Parsing the product's fields_caption, that contain lines of the text-slot
            final JSONArray captionJsonArray = slot.optJSONArray(FIELDS_CAPTION_KEY);
            if (captionJsonArray != null) {
                int captionsCount = captionJsonArray.length();
                for (int i = 0; i < captionsCount; ++i) {
                    final JSONObject item = captionJsonArray.optJSONObject(i);
                    if (item != null) {
                        MDFieldsCaptionItem fieldsCaptionItem = new MDFieldsCaptionItem();
                        // getInt and getString throw on a missing key. The outer catch then ends
                        // parseSlots, keeping the caption items added so far but skipping
                        // templateType and variantId.
                        fieldsCaptionItem.setId(item.getInt("id"));
                        fieldsCaptionItem.setCaption(String.valueOf(item.getString("caption")));
                        fieldsCaptionItem.setDesignId(item.getInt("design_id"));
                        fieldsCaptionItem.setHintText(String.valueOf(item.getString("hint_text")));
                        fieldsCaptionItem.setGroupId(item.getInt("group_id"));
                        fieldsCaptionItem.setMaxCharCount(item.getInt("max_char_count"));
                        fieldsCaptionItem.setSort(item.getInt("sort"));
                        fieldsCaptionItem.setSortOrder(item.getInt("sort_order"));
                        captionItems.add(fieldsCaptionItem);
                    }
                }
            }
            templateType = "rubberStamps";
            // Read last with getString, so variantId stays null whenever an earlier step threw or
            // the key is missing.
            variantId = slot.getString("variant_id");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
