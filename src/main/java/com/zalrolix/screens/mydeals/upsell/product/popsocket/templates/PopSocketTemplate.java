/*
 * Parses one PopSocket template from JSON in its constructor and exposes the parsed size, mask
 * layer name, thumbnail and photo slots. Slots are read from the "photo_slot" array, and getSlot
 * finds them by name ignoring case. Parse failures are caught inside parse, which keeps whatever
 * fields were already set.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.templates;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopSocketTemplate {
    protected static final String TAG = "c";

    protected JSONObject json = null;

    protected static String widthKey = "width";
    protected static String heightKey = "height";
    protected static String maskLayerKey = "mask_layer";
    protected static String photoSlotKey = "photo_slot";
    protected static String groupIdentifierKey = "group_identifier";

    public static String nameKey = "name";
    public static String xKey = "x";
    public static String yKey = "y";
    public static String wKey = "w";
    public static String hKey = "h";

    protected int width;
    protected int height;
    protected String templateId;
    protected String maskLayer;
    protected ArrayList<PopSocketSlot> slots = new ArrayList<PopSocketSlot>();
    protected ArrayList<Object> extras = new ArrayList<Object>();

    public static String thumbnailKey = "thumbnail";
    public static String zOrderKey = "z_order";

    protected String thumbnail;
    protected ArrayList<String> zOrders = new ArrayList<String>();

    public static String sizeKey = "size";
    public static String sortIndexKey = "sort_index";
    protected String size;
    /**
     * Starts at 999, but parse overwrites it with optInt, which gives 0 when "sort_index" is
     * absent.
     */
    protected int sortIndexValue = 999;

    public PopSocketTemplate(JSONObject templatesByKey) {
        parse(templatesByKey);
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getMaskLayer() {
        return maskLayer;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getWidth(){
        return width;
    }

    public int getHeight(){
        return height;
    }

    public ArrayList<PopSocketSlot> getSlots(){
        return slots;
    }

    public PopSocketSlot getSlot(String slotName){
        if(slots == null && slots.isEmpty()){
            return null;
        }
        // Returns the first slot whose name matches ignoring case, or null when none does.
        for(PopSocketSlot slot:slots){
            if(slot.pslotName.equalsIgnoreCase(slotName)){
                return slot;
            }
        }
        return null;
    }

    protected void parse(JSONObject json){
        try {
            this.json = json;
            // Width and height are required: getInt throws when either is missing or not a number.
            // The catch below then leaves the mask layer, thumbnail, size, sort index, slots and
            // z-orders at their earlier values.
            this.width = json.getInt(PopSocketTemplate.widthKey);
            this.height = json.getInt(PopSocketTemplate.heightKey);
            this.maskLayer = json.optString(PopSocketTemplate.maskLayerKey);
            this.thumbnail = json.optString(PopSocketTemplate.thumbnailKey);
            this.size = json.optString(PopSocketTemplate.sizeKey);
            this.sortIndexValue = json.optInt(PopSocketTemplate.sortIndexKey);

            this.slots.clear();

            JSONArray _slots = json.optJSONArray(PopSocketTemplate.photoSlotKey);
            if (_slots != null) {
                for (int i=0;i<_slots.length();i++) {
                    // Entries that are not objects are skipped. A missing name becomes an empty
                    // string, and a missing x, y, w or h becomes NaN through optDouble.
                    JSONObject _slot = _slots.optJSONObject(i);
                    if (_slot != null) {
                        PopSocketSlot slot = new PopSocketSlot();
                        slot.pslotName = _slot.optString(PopSocketTemplate.nameKey);
                        slot.xslot = (float) _slot.optDouble(PopSocketTemplate.xKey);
                        slot.yslot = (float) _slot.optDouble(PopSocketTemplate.yKey);
                        slot.wslot = (float) _slot.optDouble(PopSocketTemplate.wKey);
                        slot.hslot = (float) _slot.optDouble(PopSocketTemplate.hKey);

                        JSONArray marginsArray = _slot.optJSONArray("margins");
                        if(marginsArray!=null){
                            // At most eight margins are kept, and a shorter array leaves the rest
                            // at 0. A non-numeric entry makes getInt throw, so the slot being
                            // built is dropped and z-orders are not parsed.
                            int[] marray = new int[8];
                            for(int index=0;index<marginsArray.length();index++){
                                if(index>=8){
                                    break;
                                }
                                marray[index] = marginsArray.getInt(index);
                            }
                            slot.margins = marray;
                        }

                        this.slots.add(slot);
                    }
                }
            }

            this.zOrders.clear();

            JSONArray zOrdersJSONArray = json.optJSONArray(PopSocketTemplate.zOrderKey);
            if (zOrdersJSONArray != null) {
                for (int i = 0; i < zOrdersJSONArray.length(); ++i) {
                    // Each entry is stored as a string, so the list keeps the array's length.
                    String zOrder = zOrdersJSONArray.optString(i);
                    this.zOrders.add(zOrder);
                }
            }
        } catch (Exception e) {
            // Errors are only printed, and the constructor still returns a template holding the
            // partly parsed state.
            e.printStackTrace();
        }
    }

    public boolean usesMask() {
        // PopSocket templates don't apply a mask.
        return false;
    }
}
