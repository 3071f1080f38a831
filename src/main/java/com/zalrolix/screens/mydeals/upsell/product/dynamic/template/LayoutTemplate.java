/*
 * Parses one layout from JSON into an id, mask, thumbnail and overlay strings, and ordered lists
 * of photo slots, text slots and background options. It then asks the shared banner image loader
 * to cache the thumbnail and each background's images. The constructor runs parse at once, and
 * MaskLayer builds one instance for each entry of its "layouts" array. parse clears each list
 * before filling it, so a second call replaces the earlier content. The find and default lookups
 * return the first match in list order, or null.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import android.graphics.Color;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.SlotBounds;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.TextSlot;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayoutTemplate {
    protected static final String TAG = "b";
    protected String maskLayer;
    protected String thumbnail;
    protected String overlay;
    protected String layoutId;
    protected ArrayList<PhotoSlot> photoSlots = new ArrayList<>();
    protected ArrayList<TextSlot> textSlots = new ArrayList<>();

    /**
     * Filled by parse from background_list in JSON order. getBackgrounds returns this same list,
     * so changes a caller makes to it are seen by later lookups.
     */
    protected List<DynamicPurchaseOption> backgrounds = new ArrayList<>();

    public LayoutTemplate(JSONObject json) {
        parse(json);
    }

    public List<DynamicPurchaseOption> getBackgrounds() {
        return backgrounds;
    }

    /**
     * Compares ids with TextUtils.equals, which treats two nulls as equal. With duplicate ids the
     * earliest option wins, and null comes back when none match.
     */
    public DynamicPurchaseOption findBackground(String background_id) {
        for(DynamicPurchaseOption backgroundOption : backgrounds) {
            if (TextUtils.equals(background_id, backgroundOption.backgroundId) ) {
                return backgroundOption;
            }
        }

        return null;
    }

    public String getMaskLayer() {
        return maskLayer;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public ArrayList<PhotoSlot> getPhotoSlots() {
        return photoSlots;
    }

    public PhotoSlot findPhotoSlot(String slotName) {
        if (photoSlots == null && photoSlots.isEmpty()) {
            return null;
        }
        // Matches names ignoring case, so "Front" finds a slot named "front", and the first match
        // in parse order wins. A null slotName matches nothing, because equalsIgnoreCase returns
        // false for null.
        for (PhotoSlot photoSlot : photoSlots) {
            if (photoSlot.pslotName.equalsIgnoreCase(slotName)) {
                return photoSlot;
            }
        }
        return null;
    }

    public ArrayList<TextSlot> getTextSlots() {
        return textSlots;
    }

    public TextSlot getFirstTextSlot() {
        if(textSlots != null && textSlots.size() > 0) {
            return textSlots.get(0);
        }
        return null;
    }
    /**
     * Picks the first option flagged is_default and falls back to the first option when none is
     * flagged. So [A, B(default), C(default)] gives B, and [A, B] gives A; null comes back only
     * for an empty list.
     */
    public DynamicPurchaseOption getDefaultBackground() {
        if (backgrounds != null && backgrounds.size() > 0) {
            for(DynamicPurchaseOption backgroundOption : backgrounds) {
                if(backgroundOption.isDefault) {
                    return backgroundOption;
                }
            }
            return backgrounds.get(0);
        }
        return null;
    }
    public String getOverlay() {
        return overlay;
    }


    public boolean isSelectable() {
        return false;
    }

    public boolean hasPhotoSlots() {
        return getPhotoSlots().size() > 0;
    }

    /**
     * The whole parse runs inside one try. An exception stops it where it happened and is only
     * printed: lists already filled are kept, and preloadImages is skipped.
     */
    protected void parse(JSONObject json) {
        try {
            layoutId = json.optString("layout_id");
            // Key names come from MaskLayer, and a missing key gives an empty string rather than
            // null.
            maskLayer = json.optString(MaskLayer.maskLayerKey);
            thumbnail = json.optString(MaskLayer.thumbnailKey);
            overlay = json.optString(MaskLayer.overlayKey);
            /*
             "photo_slot": [
                {
                    "x": 0.125,
                    "y": 0.25,
                    "w": 0.125,
                    "h": 0.125
                },...
              ],
             */
            //PhotoSlot
            photoSlots.clear();
            JSONArray photoSlotJsonList = json.optJSONArray(MaskLayer.photoSlotKey);
            if (photoSlotJsonList != null) {
                for (int j = 0; j < photoSlotJsonList.length(); j++) {
                    // Array entries that are not JSON objects are skipped, so the slot count can
                    // be smaller than the array length.
                    JSONObject photoSlotJson = photoSlotJsonList.optJSONObject(j);
                    if (photoSlotJson != null) {
                        PhotoSlot photoSlot = new PhotoSlot();
                        photoSlot.pslotName = photoSlotJson.optString(MaskLayer.nameKey);
                        // x, y, w and h use optDouble with no default, so a missing value becomes
                        // NaN. Only add_image_scale has a fallback, which is 1.
                        photoSlot.xslot = (float) photoSlotJson.optDouble(MaskLayer.xKey);
                        photoSlot.yslot = (float) photoSlotJson.optDouble(MaskLayer.yKey);
                        photoSlot.wslot = (float) photoSlotJson.optDouble(MaskLayer.widthKey);
                        photoSlot.hslot = (float) photoSlotJson.optDouble(MaskLayer.heightKey);
                        photoSlot.add_image_scale = (float) photoSlotJson.optDouble(MaskLayer.addImageScaleKey, 1f);
                        photoSlot.mirror_name = photoSlotJson.optString("mirror_name");
                        photoSlots.add(photoSlot);
                    }
                }
            }

            /*
             "text_slot": [
                {
                    "x": 0.125,
                    "y": 0.25,
                    "w": 0.125,
                    "h": 0.125,
                    "face": "LuckiestGuy",
                    "text_top_offset": 0,
                    "align": "center",
                    "default_text": "JANE DOE",
                    "color": "ffffff"
                },...
              ]
             */
            //TextSlot
            textSlots.clear();
            JSONArray textSlotJsonList = json.optJSONArray(MaskLayer.textSlotKey);
            if (textSlotJsonList != null) {
                for (int j = 0; j < textSlotJsonList.length(); j++) {
                    JSONObject textSlotJson = textSlotJsonList.optJSONObject(j);
                    if(textSlotJson != null) {
                        TextSlot textSlot = new TextSlot();
                        textSlot.pslotName = textSlotJson.optString(MaskLayer.nameKey);
                        // max_count is 0 when the key is absent.
                        textSlot.max_count = textSlotJson.optInt("max_count");

                        textSlot.xslot = (float) textSlotJson.optDouble(MaskLayer.xKey);
                        textSlot.yslot = (float) textSlotJson.optDouble(MaskLayer.yKey);
                        textSlot.wslot = (float) textSlotJson.optDouble(MaskLayer.widthKey);
                        textSlot.hslot = (float) textSlotJson.optDouble(MaskLayer.heightKey);
                        // max_h is fixed at 1, and align is fixed at "center" just below, whatever
                        // the JSON holds, so the "align" field shown in the sample is not read.
                        textSlot.max_h = 1;
                        textSlot.face = textSlotJson.optString(MaskLayer.faceKey);
                        textSlot.face_url = textSlotJson.optString(MaskLayer.faceUrlKey);
                        textSlot.align = "center";
                        textSlot.default_caption = textSlotJson.optString(MaskLayer.defaultTextKey);
                        // When its key is absent, scale defaults to 1, and spacing, top offset,
                        // line spacing and top spacing default to 0. Every one of these keys
                        // carries an _android suffix except top_spacing.
                        textSlot.textscale = (float) textSlotJson.optDouble(MaskLayer.textScaleKey, 1);
                        textSlot.textspacing = (float) textSlotJson.optDouble(MaskLayer.textSpacingKey, 0);
                        textSlot.texttopoffset = (float) textSlotJson.optDouble(MaskLayer.textTopOffsetKey, 0);
                        textSlot.line_spacing = (float) textSlotJson.optDouble(MaskLayer.lineSpacingKey, 0);
                        textSlot.top_spacing = (float)textSlotJson.optDouble(MaskLayer.topSpacingKey, 0);
                        // Color.parseColor throws for an empty string, and for any text that is
                        // neither '#'-prefixed hex nor a known color name. Bare 6 or 8 digit hex,
                        // as in the sample's "ffffff", gets a '#' first. The catch keeps one bad
                        // color from ending the whole parse, and color then keeps its initial value.
                        try {
                            String colorText = textSlotJson.optString(MaskLayer.colorKey);
                            if (colorText.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) {
                                colorText = "#" + colorText;
                            }
                            textSlot.color = Color.parseColor(colorText);
                        } catch (Exception x) {
                            x.printStackTrace();
                        }
                        // max_line is 0 when absent, while line_height falls back to 1.
                        textSlot.max_line = textSlotJson.optInt(MaskLayer.maxLineKey);
                        textSlot.line_height = (float) textSlotJson.optDouble(MaskLayer.lineHeightKey, 1);

                        //area available to multiline text boxes
                        JSONObject maxAreaObject = textSlotJson.optJSONObject(MaskLayer.maxAreaKey);
                        // max_area is optional. When present, a missing x or y defaults to 0 and a
                        // missing w or h to 1, so {"x":0.1} gives bounds 0.1, 0, 1, 1. When
                        // absent, maxArea keeps whatever TextSlot starts with.
                        if(maxAreaObject != null) {
                            SlotBounds maxSlotBounds = new SlotBounds();
                            maxSlotBounds.xslot = (float) maxAreaObject.optDouble(MaskLayer.xKey, 0);
                            maxSlotBounds.yslot = (float) maxAreaObject.optDouble(MaskLayer.yKey, 0);
                            maxSlotBounds.wslot = (float) maxAreaObject.optDouble(MaskLayer.widthKey, 1);
                            maxSlotBounds.hslot = (float)maxAreaObject.optDouble(MaskLayer.heightKey, 1);
                            textSlot.maxArea = maxSlotBounds;
                        }
                        //"max_area": {"x":0.10,"y" : 0.10,"w" : 0.80,"h" : 0.80}
                        textSlots.add(textSlot);

                        // Formats with the device locale, so the decimal separator in this log
                        // line follows the user's settings.
                        Logger.d(TAG, String.format(Locale.getDefault(),"parseLayoutTemplateJson--->%s, %f, %f, %f",
                                textSlot.face, textSlot.textscale, textSlot.textspacing, textSlot.texttopoffset));
                    }
                }
            }

            JSONArray jsonArray = json.optJSONArray(MaskLayer.backgroundListKey);
            // The list is cleared after the array is read but before it is used, so a missing
            // background_list leaves backgrounds empty.
            backgrounds.clear();
            if(jsonArray != null) {
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject objectItem = jsonArray.optJSONObject(j);
                    if(objectItem != null) {
                        DynamicPurchaseOption background = new DynamicPurchaseOption();
                        background.backgroundId= objectItem.optString("background_id");
                        background.title = objectItem.optString("title");
                        background.color = objectItem.optString("color");//"#ff5176",
                        background.foreground = objectItem.optString("foreground");
                        background.background = objectItem.optString("background");
                        background.sort = objectItem.optInt("sort");//1,
                        // is_default is read through LegacyUtils.optBooleanValue with a false
                        // fallback. sort is 0 when missing, and the color and image fields stay
                        // plain strings.
                        background.isDefault = LegacyUtils.optBooleanValue(objectItem, "is_default", false);//false
                        background.defaultTextColor = objectItem.optString("default_text_color");

                        JSONArray textColorsArray = objectItem.optJSONArray("text_color");
                        // textColors is assigned only when a text_color array exists, and each
                        // entry is kept as a string in array order. Otherwise the option keeps its
                        // starting value.
                        if(textColorsArray != null) {
                            background.textColors = new ArrayList<>();
                            for (int jj = 0; jj < textColorsArray.length(); jj++) {
                                background.textColors.add(textColorsArray.optString(jj));
                            }
                        }
                        backgrounds.add(background);
                    }
                }
            }

           // Preloading runs only after every section has parsed without an exception, so it sees
           // the final thumbnail and background list.
           preloadImages();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the thumbnail and each option's foreground and background to the BannerImageLoader
     * singleton. TextUtils.isEmpty skips null and empty values, and the mask and overlay strings
     * are not preloaded here.
     */
    void preloadImages() {
        if (!TextUtils.isEmpty(thumbnail)) {
            BannerImageLoader.getInstance().downloadAndCacheImage(thumbnail);
        }
        for (DynamicPurchaseOption backgroundOption: backgrounds) {
            if (!TextUtils.isEmpty(backgroundOption.foreground)) {
                BannerImageLoader.getInstance().downloadAndCacheImage(backgroundOption.foreground);
            }
            if (!TextUtils.isEmpty(backgroundOption.background)) {
                BannerImageLoader.getInstance().downloadAndCacheImage(backgroundOption.background);
            }
        }
    }
}
