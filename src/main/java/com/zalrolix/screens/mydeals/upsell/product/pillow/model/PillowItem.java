/*
 * Models one configured pillow order line: a template id, photo and caption lists, cart items, a
 * color and quantities per style id. Template details are not stored; they are looked up by id
 * from the PreferenceManager singleton each time they are needed. The item moves between screens
 * as a Parcel and is saved and restored as JSON. The Parcel carries everything except cart items,
 * and copy() builds copies of photos and captions on top of the Parcel round trip. setPhoto and
 * setCaption replace the whole list with one element and set the child's link back to the item.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.MDCart;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.screens.mydeals.upsell.product.pillow.layout.PillowTemplate;
import com.zalrolix.screens.mydeals.upsell.product.pillow.layout.TextSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PillowItem implements Parcelable {
    protected String templateId;
    protected ArrayList<PillowPhoto> photos; /// 目前只支持一张照片
    protected ArrayList<PillowCaption> captions;// 只支持一个标题
    protected ArrayList<MDCart.MDCartItem> cartItems = new ArrayList<MDCart.MDCartItem>();
    /**
     * Never reassigned, so setQuantities and fromJson refill it in place.
     */
    protected HashMap<String,Integer> quantities = new HashMap();       // 不同款式对应数量
    protected String color;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
     * mirrored in the other; cart items are not read, and captions get no owner here.
     */
    protected PillowItem(Parcel parcel) {
        photos = new ArrayList<PillowPhoto>();
        captions = new ArrayList<PillowCaption>();

        templateId = parcel.readString();
        parcel.readTypedList(photos, PillowPhoto.CREATOR);
        parcel.readTypedList(captions, PillowCaption.CREATOR);
        color = parcel.readString();

        // Quantities arrive as a count followed by that many pairs of id and amount.
        int count =  parcel.readInt();
        for (int i=0;i<count;i++){
            String id = parcel.readString();
            int qty = parcel.readInt();
            quantities.put(id,qty);
        }
    }

    /**
     * Starts empty; when the looked-up template has text slots, it adds one default caption built
     * from the first slot. Color starts as an empty string.
     */
    public PillowItem(String templateId) {
        photos = new ArrayList<PillowPhoto>();
        captions = new ArrayList<PillowCaption>();

        this.templateId = templateId;

        PillowTemplate postcardTemplate = getTemplate();
        // The list is always empty at this point, so only the template decides whether a caption
        // is created.
        if (captions.size() <= 0) {
            if(postcardTemplate != null){
                ArrayList<TextSlot> slots = postcardTemplate.getTextSlots();
                if(slots != null && slots.size()>0) {
                    // The caption reads this item's template in its constructor, so templateId
                    // must already be set.
                    PillowCaption caption = new PillowCaption(this);
                    setCaption(caption);
                }
            }
        }
        setColor("");

    }

    // region API
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(templateId);
        dest.writeTypedList(photos);
        dest.writeTypedList(captions);
        dest.writeString(color);

        // The count goes first so the reading constructor knows how many pairs follow.
        dest.writeInt(quantities.size());
        Set<Map.Entry<String,Integer>> sets = quantities.entrySet();
        for (Map.Entry<String,Integer> entry : sets){
            dest.writeString(entry.getKey());
            dest.writeInt(entry.getValue());
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Overwrites only the parts present in the JSON, so a missing photos, texts, cartitems or
     * quantities key keeps the current values; an absent template becomes null and an absent color
     * an empty string.
     */
    public void fromJson(JSONObject jSON) {
        templateId = jSON.optString("template", null);
        color = jSON.optString("color");
        JSONArray photos = jSON.optJSONArray("photos");

        if (photos != null) {
            this.photos.clear();
            for (int i = 0; i < photos.length(); i++) {
                JSONObject photo = photos.optJSONObject(i);
                if (photo != null) {
                    // Each parsed child gets this item as its back link.
                    PillowPhoto pillowPhoto = new PillowPhoto(photo);
                    pillowPhoto.setItem(this);
                    this.photos.add(pillowPhoto);
                }
            }
        }
        JSONArray texts = jSON.optJSONArray("texts");
        if (texts != null) {
            this.captions.clear();
            for (int i = 0; i < texts.length(); i++) {
                JSONObject text = texts.optJSONObject(i);
                if (text != null) {
                    PillowCaption caption = new PillowCaption(text);
                    caption.setOwner(this);
                    this.captions.add(caption);
                }
            }
        }

        JSONArray items = jSON.optJSONArray("cartitems");
        if(items != null){
            this.cartItems.clear();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null) {
                    MDCart.MDCartItem cartItem = new MDCart.MDCartItem(item);
                    this.cartItems.add(cartItem);
                }
            }
        }

        JSONObject quantitiesJson = jSON.optJSONObject("quantities");
        if(quantitiesJson != null){
            quantities.clear();
            Iterator<String> keyIt = quantitiesJson.keys();
            while (keyIt.hasNext()) {
                String key = keyIt.next();
                // optInt gives 0 for a value that is not a number.
                int qty = quantitiesJson.optInt(key);
                quantities.put(key, qty);
            }
        }
    }

    /**
     * Writes the keys that fromJson reads back; an exception partway returns the object with only
     * the keys written so far.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("template", templateId);
            object.put("color", color);
            JSONArray photos = new JSONArray();
            for (PillowPhoto photo : this.photos) {
                photos.put(photo.toJson());
            }
            object.put("photos", photos);

            JSONArray captions = new JSONArray();
            for (PillowCaption caption : this.captions) {
                captions.put(caption.toJson());
            }
            object.put("texts", captions);

            JSONArray items = new JSONArray();
            for (MDCart.MDCartItem item : this.cartItems) {
                items.put(item.toJson());
            }
            object.put("cartitems", items);


            JSONObject quantitiesJson  = new JSONObject();
            if(quantities != null){
                Set<Map.Entry<String,Integer>> sets = quantities.entrySet();
                Iterator<Map.Entry<String,Integer>> keyIt = sets.iterator();
                while (keyIt.hasNext()) {
                    Map.Entry<String,Integer> entry = keyIt.next();
                    quantitiesJson.put(entry.getKey(), entry.getValue());
                }
                object.put("quantities", quantitiesJson);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return object;
    }
    // endregion

    // region Static
    public static final Creator<PillowItem> CREATOR = new Creator<PillowItem>() {

        public PillowItem createFromParcel(Parcel source) {
            return new PillowItem(source);

        }

        public PillowItem[] newArray(int size) {
            return new PillowItem[size];
        }
    };
    // endregion

    public PillowItem copy() {
        // The Parcel round trip yields a new item with its own lists and quantity map, but with no
        // cart items and with captions that have no owner; the steps below replace its children
        // with explicit copies.
        PillowItem item = LegacyUtils
                .copyParcelable(this, PillowItem.CREATOR);

        item.setTemplateId(templateId);

        // setPhoto clears the list on every call, so with several photos only the copy of the last
        // one remains, in line with the one-photo limit.
        item.getPhotos().clear();
        ArrayList<PillowPhoto> thePhotos = getPhotos();
        if (thePhotos != null) {
            for (int i = 0; i < thePhotos.size(); i++) {
                item.setPhoto(thePhotos.get(i).copy());
            }
        }
        item.getCaptions().clear();
        ArrayList<PillowCaption> theCaptions = getCaptions();
        if (theCaptions != null){
            for (int i = 0; i < theCaptions.size(); i++) {
                item.setCaption(theCaptions.get(i).copy());
            }
        }

        // Cart items are not copied: the new item holds the same MDCartItem object, and because
        // setCartItem clears first, only the last one stays.
        item.getCartItems().clear();
        ArrayList<MDCart.MDCartItem> cartItems = getCartItems();
        if(cartItems != null){
            for(int i = 0; i < cartItems.size(); ++i){
                item.setCartItem(cartItems.get(i));
            }
        }
        item.setColor(getColor());
        // setQuantities copies the entries, so the two items do not share a map.
        item.setQuantities(getQuantities());
        return item;
    }

    /**
     * Replaces this item's state with copies from another item. Unlike copy(), it adds children
     * directly, so copied captions keep the source item as owner and onChanged is not called. Cart
     * items are shared, not copied.
     */
    public void copyFrom(PillowItem item){
        this.setTemplateId(item.getTemplateId());
        this.setColor(item.getColor());
        this.setQuantities(item.getQuantities());
        this.photos.clear();
        ArrayList<PillowPhoto> thePhotos = item.getPhotos();
        if (thePhotos != null) {
            for (int i = 0; i < thePhotos.size(); i++) {
                PillowPhoto pillowPhoto = thePhotos.get(i).copy();
                this.photos.add(pillowPhoto);

            }
        }
        this.captions.clear();
        ArrayList<PillowCaption> theCaptions = item.getCaptions();
        if (theCaptions != null){
            for (int i = 0; i < theCaptions.size(); i++) {
                PillowCaption pillowCaption = theCaptions.get(i).copy();
                this.captions.add(pillowCaption);

            }
        }

        this.cartItems.clear();
        ArrayList<MDCart.MDCartItem> cartItems = item.getCartItems();
        if(cartItems != null){
            for(int i = 0; i < cartItems.size(); ++i){
                MDCart.MDCartItem cartItem = cartItems.get(i);
                this.cartItems.add(cartItem);
            }
        }
    }
    // region Getter / Setters

    public PillowTemplate getTemplate() {
        // Looked up on every call, so the result follows whatever template PreferenceManager holds
        // for the id at that moment.
        return PreferenceManager.getInstance().getPillowTemplate(templateId);
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public ArrayList<PillowPhoto> getPhotos() {
        return photos;
    }

    public ArrayList<PillowCaption> getCaptions() {
        return captions;
    }

    public PillowPhoto getFirstPhoto() {
        if (photos != null && photos.size() > 0) {
            return photos.get(0);
        }
        return null;
    }

    public PillowCaption getFirstCaption() {
        if (captions != null && captions.size() > 0) {
            return captions.get(0);
        }
        return null;
    }

    /**
     * Gives 0 for an empty id or for an id with no stored count.
     */
    public int getQuantity(String id) {
        if (!TextUtils.isEmpty(id) && quantities != null && quantities.containsKey(id))
            return quantities.get(id);
        return 0;
    }

    /**
     * An empty or null id is ignored.
     */
    public void setQuantity(String id, int qty) {
        if (!TextUtils.isEmpty(id) && quantities != null)
            quantities.put(id, qty);
    }

    public HashMap<String, Integer> getQuantities() {
        return quantities;
    }

    /**
     * Refills the existing map entry by entry; null leaves the quantities unchanged.
     */
    public void setQuantities(HashMap<String, Integer> value) {
        if(value != null){
            quantities.clear();
            Set<Map.Entry<String,Integer>> sets = value.entrySet();
            Iterator<Map.Entry<String,Integer>> keyIt = sets.iterator();
            while (keyIt.hasNext()) {
                Map.Entry<String,Integer> entry = keyIt.next();
                quantities.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public ArrayList<MDCart.MDCartItem> getCartItems(){
        return cartItems;
    }

    /**
     * Returns null when index is past the end, for example index 1 with one cart item.
     */
    public MDCart.MDCartItem getCartItem(int index){
        if(cartItems != null && cartItems.size()>index){
            return cartItems.get(index);
        }
        return null;
    }

    /**
     * Keeps only the given item and drops any others.
     */
    public void setCartItem(MDCart.MDCartItem item){
        cartItems.clear();
        cartItems.add(item);
    }
    public void setPhoto(PillowPhoto photo) {
        photos.clear();
        photos.add(photo);
        photo.setItem(this);
        onChanged();
    }

    public void setCaption(PillowCaption caption) {
        captions.clear();
        captions.add(caption);
        caption.setOwner(this);
        onChanged();
    }
    /**
     * Empty hook that subclasses may override to react to setPhoto and setCaption.
     */
    protected void onChanged() {
    }
    /**
     * The index is not used. Returns false when the template exists but has no text slots;
     * otherwise returns true unless the first caption is marked locally edited.
     */
    public boolean isCaptionEditable(int index){
        PillowTemplate postcardTemplate = PreferenceManager.getInstance().getPillowTemplate(templateId);
        if(postcardTemplate != null && postcardTemplate.getTextSlots().size() <= 0){
            return false;
        }
        PillowCaption itemCaption = this.getFirstCaption();
        return !itemCaption.isLocalEdited();
    }
    /**
     * The color is passed on, but the template returns the same mask for any color.
     */
    public String getTemplateMaskLayer(String color){
        PillowTemplate postcardTemplate = PreferenceManager.getInstance().getPillowTemplate(templateId);
        if(postcardTemplate != null){
            return postcardTemplate.getMaskLayer(color);
        }
        return null;
    }

    public String getTemplateThumbnail(String color){
        PillowTemplate postcardTemplate = PreferenceManager.getInstance().getPillowTemplate(templateId);
        if(postcardTemplate != null){
            return postcardTemplate.getThumbnail(color);
        }
        return null;
    }

    /**
     * Falls back to Color.BLACK when no template is found for the id.
     */
    public int getTemplateTextColor(String color){
        PillowTemplate postcardTemplate = PreferenceManager.getInstance().getPillowTemplate(templateId);
        if(postcardTemplate != null){
            return postcardTemplate.getFirstTextColor(color);
        }
        return Color.BLACK;
    }
    // endregion



    public boolean isDefaultText(int index) {
        // An index past the end of the caption list counts as default, so index 0 with no captions
        // gives true; otherwise default means not locally edited.
        return index >= getCaptions().size() || !getCaptions().get(index).isLocalEdited();
    }
}
