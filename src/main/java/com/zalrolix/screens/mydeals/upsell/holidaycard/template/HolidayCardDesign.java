/*
 * Builds one holiday card design from a JSON object at construction time and exposes its layout
 * for rendering. The constructor runs parse, which copies the id, category id, product name,
 * caption and option id into the inherited ContactInfo fields name, phone, city, street and email
 * and reads print and web sizes. It then calls parseDetails for the image URLs, the top-level die
 * cut id (kept in postalCode), the photo and text slots and the die cut list. Image URLs are
 * handed to BannerImageLoader for download as soon as they are read. Parse errors are swallowed,
 * so a malformed object yields a design holding only the fields read before the failure.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import android.graphics.Color;

import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.screens.mydeals.upsell.base.orderitem.ContactInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HolidayCardDesign extends ContactInfo {
    // JSON keys
    public static String designsKey = "designs";
    private static String imageSrcKey = "image_src";
    private static String frontSrcKey = "front_src";
    private static String photoKey = "photo";
    private static String textKey = "text";
    private static String categoryIdKey = "category_id";
    private static String dieCutsKey = "die_cuts";
    private static String dieCutIdKey = "die_cut_id";
    private static String orientationKey = "orientation";
    private static String overlayKey = "overlay";
    private static String webIconKey = "web_icon";
    private static String productNameKey = "product_name";
    private static String captionKey = "caption";
    private static String printHeightKey = "print_h";
    private static String printWidthKey = "print_w";
    private static String webHeightKey = "web_h";
    private static String webWidthKey = "web_w";
    private static String optionIdKey = "option_id";
    private static String multilineKey = "multiline";
    private static String colorKey = "color";
    private static String sizeKey = "size";
    private static String mustEditKey = "must_edit";
    public static String xKey = "x";
    public static String yKey = "y";
    public static String widthKey = "w";
    public static String heightKey = "h";
    public static String txtKey = "txt";
    public static String fontKey = "font";
    public static String alignKey = "align";
    public static String kerningKey = "kerning";
    public static String leadingKey = "leading";
    public static String panXKey = "pan_x";
    public static String panYKey = "pan_y";
    public static String idKey = "id";
    // Save the layout info of all photo slot & text slot per design
    protected PhotoSlot photoSlot;
    protected TextSlot textSlot;
    /**
     * Read with optInt from print_w and print_h, so a missing or non-numeric value leaves 0.
     */
    protected int printWidth;
    protected int printHeight;
    /**
     * Keyed by the design id held in name. parse runs only from the constructor, so each map holds
     * at most one entry.
     */
    protected HashMap<String, String> imageSrcs = new HashMap<String, String>();
    protected HashMap<String, String> frontSrcs = new HashMap<String, String>();

    protected int webHeight = 0;
    protected int webWidth = 0;

    private JSONObject source = null;

    /**
     * One CardSlotInfo per object in die_cuts, in array order: firstValue is die_cut_id,
     * secondValue orientation, thirdValue overlay and fourthValue web_icon. A key missing from an
     * entry leaves that field at CardSlotInfo's default.
     */
    private ArrayList<CardSlotInfo> dieCuts = new ArrayList<CardSlotInfo>();

    public HolidayCardDesign(JSONObject json) {
        parse(json);
    }

    public PhotoSlot getPhotoSlot() {
        return photoSlot;
    }

    public TextSlot getTextSlot() {
        return textSlot;
    }

    /**
     * Looks up the URL stored under the current name and returns null when the JSON had no
     * image_src.
     */
    public String getImageSrc() {
        if (imageSrcs.containsKey(name) == false) {
            return null;
        }
        return imageSrcs.get(name);
    }

    public String getFrontSrc() {
        if (frontSrcs.containsKey(name) == false) {
            return null;
        }
        return frontSrcs.get(name);
    }

    /**
     * phone holds the category_id value stored by parse, so this returns the design's category id.
     */
    @Override
    public String getPhone() {
        return phone;
    }

    /**
     * The top-level die_cut_id that parseDetails stores in postalCode. It is not checked against
     * the dieCuts list.
     */
    public String getDieCutId() {
        return postalCode;
    }

    public int getWebHeight() {
        return webHeight;
    }

    public int getWebWidth() {
        return webWidth;
    }

    /**
     * Returns the list itself, so changes made by a caller alter this design's die cuts.
     */
    public ArrayList<CardSlotInfo> getDieCuts() {
        return dieCuts;
    }

    /**
     * Linear scan that returns the first entry whose firstValue equals dieCutId, or null. With
     * cuts "a", "b" and "b" requested, the second entry is returned.
     */
    public CardSlotInfo findDieCut(String dieCutId) {
        for (CardSlotInfo die : dieCuts) {
            if (die.firstValue.equals(dieCutId)) {
                return die;
            }
        }
        return null;
    }

    private void parse(JSONObject json) {
        try {
            imageSrcs.clear();
            source = json;
            // opt returns null only for a missing key, so each field is set only when its key
            // exists and otherwise keeps the value ContactInfo gave it.
            if (json.opt(idKey) != null) {
                name = json.getString(idKey);
            }
            if (json.opt(categoryIdKey) != null) {
                phone = json.getString(categoryIdKey);
            }
            if (json.opt(productNameKey) != null) {
                city = json.getString(productNameKey);
            }
            if (json.opt(captionKey) != null) {
                street = json.getString(captionKey);
            }

            printWidth = json.optInt(printWidthKey);
            printHeight = json.optInt(printHeightKey);

            webHeight = json.optInt(webHeightKey);
            webWidth = json.optInt(webWidthKey);

            // optString yields an empty string when option_id is absent.
            email = json.optString(optionIdKey);

            parseDetails(json);
        } catch (Exception ex) {
        }
    }

    private void parseDetails(JSONObject json) {
        try {
            // id is read again so the source maps below are keyed by the design id.
            if (json.opt(idKey) != null) {
                name = json.getString(idKey);
            }
            if (json.opt(imageSrcKey) != null) {
                String src = json.getString(imageSrcKey);
                // The download is started before the URL is recorded, for image_src and front_src
                // alike.
                BannerImageLoader.getInstance().downloadAndCacheImage(src);
                imageSrcs.put(name, src);
            }
            if (json.opt(frontSrcKey) != null) {
                String src = json.getString(frontSrcKey);
                BannerImageLoader.getInstance().downloadAndCacheImage(src);
                frontSrcs.put(name, src);
            }
            if (json.opt(dieCutIdKey) != null) {
                postalCode = json.getString(dieCutIdKey);
            }
            JSONObject objPhoto = json.optJSONObject(photoKey);
            // An empty photo object is ignored and photoSlot stays null. pan_x and pan_y go into
            // paint_x and paint_y, and any missing coordinate keeps the PhotoSlot default.
            if (objPhoto != null && objPhoto.length() > 0) {
                PhotoSlot slot = new PhotoSlot();
                if (objPhoto.opt(xKey) != null) {
                    slot.xslot = (float) (objPhoto.getDouble(xKey));
                }
                if (objPhoto.opt(yKey) != null) {
                    slot.yslot = (float) (objPhoto.getDouble(yKey));
                }
                if (objPhoto.opt(widthKey) != null) {
                    slot.wslot = (float) (objPhoto.getDouble(widthKey));
                }
                if (objPhoto.opt(heightKey) != null) {
                    slot.hslot = (float) (objPhoto.getDouble(heightKey));
                }
                if (objPhoto.opt(panXKey) != null) {
                    slot.paint_x = (float) (objPhoto.getDouble(panXKey));
                }
                if (objPhoto.opt(panYKey) != null) {
                    slot.paint_y = (float) (objPhoto.getDouble(panYKey));
                }
                photoSlot = slot;
            }
            // A missing "text" object keeps the previous textSlot. getJSONArray below throws when
            // "die_cuts" is absent. The outer catch then ends parsing, so such a design reads no
            // die cuts.
            JSONObject objText = json.optJSONObject(textKey);
            if (objText != null) {
                TextSlot slot = new TextSlot();
                if (objText.opt(xKey) != null) {
                    slot.xslot = (float) (objText.getDouble(xKey));
                }
                if (objText.opt(yKey) != null) {
                    slot.yslot = (float) (objText.getDouble(yKey));
                }
                if (objText.opt(widthKey) != null) {
                    slot.wslot = (float) (objText.getDouble(widthKey));
                }
                if (objText.opt(heightKey) != null) {
                    slot.hslot = (float) (objText.getDouble(heightKey));
                }
                if (objText.opt(txtKey) != null) {
                    slot.caption = objText.getString(txtKey);
                }
                // When a key is absent these read as an empty string, false or 0.
                slot.fontName = objText.optString(fontKey);
                slot.align = objText.optString(alignKey);
                slot.kerning = objText.optString(kerningKey);
                slot.leading = objText.optString(leadingKey);
                slot.isMultiLine = objText.optBoolean(multilineKey);
                // must_edit defaults to 1, so mustEdit is true when the key is absent or 1 and
                // false for any other number, such as 0 or 2.
                slot.mustEdit = 1 == objText.optInt(mustEditKey, 1);
                try {
                    // The value is stored without a leading '#'. "FF0000" becomes "#FF0000". If
                    // the value is missing or invalid, parseColor throws and slot.color keeps its
                    // default.
                    slot.color = Color.parseColor("#" + objText.optString(colorKey));
                } catch (Exception ex) {
                }
                slot.size = objText.optInt(sizeKey);

                // Keeping the whole object lets callers read text options not mapped above.
                slot.optionsObject = objText; // save whole object

                textSlot = slot;
            }
            JSONArray arrayCuts = json.getJSONArray(dieCutsKey);
            if (arrayCuts != null) {
                for (int i = 0; i < arrayCuts.length(); i++) {
                    // getJSONObject throws on a non-object element. The outer catch then ends
                    // parsing, and the die cuts added before it are kept.
                    JSONObject objCut = arrayCuts.getJSONObject(i);
                    if (objCut != null) {
                        CardSlotInfo cut = new CardSlotInfo();
                        if (objCut.opt(dieCutIdKey) != null) {
                            cut.firstValue = objCut.getString(dieCutIdKey);
                        }
                        if (objCut.opt(orientationKey) != null) {
                            cut.secondValue = objCut.getString(orientationKey);
                        }
                        if (objCut.opt(overlayKey) != null) {
                            cut.thirdValue = objCut.getString(overlayKey);
                        }
                        if (objCut.opt(webIconKey) != null) {
                            cut.fourthValue = objCut.getString(webIconKey);
                        }

                        dieCuts.add(cut);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /** The product the design prints on, kept in city. */
    public String getProductCode() {
        return city;
    }
}
