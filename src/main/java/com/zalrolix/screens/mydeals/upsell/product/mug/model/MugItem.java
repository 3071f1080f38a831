/*
 * Holds one mug design: a template id, photos, text captions, a chosen color, linked cart items
 * and per-id quantity counts. The state moves between three forms: an Android Parcel
 * (writeToParcel and the Parcel constructor, which must agree on field order), a JSON object
 * (toJson and readFromJson, with keys "template", "color", "photos", "texts", "cartitems" and
 * "quantities"), and copies made by copy and copyFrom. Template details such as text slots, color
 * options, mask layers and font colors are not stored here; each use looks them up through
 * PreferenceManager by templateId. Photos and captions hold a back-reference to their item, set
 * when they are added through setPhoto, addCaption, readFromJson or copy.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.MDCart.MDCartItem;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugColorOption;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugLayout;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugTextSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MugItem implements Parcelable {

    protected String templateId;
    protected ArrayList<MugPhoto> photos = new ArrayList<MugPhoto>();
    protected ArrayList<MugCaption> captions = new ArrayList<MugCaption>();
    protected ArrayList<MDCartItem> cartItems = new ArrayList<MDCartItem>();
    protected String color;
    /**
     * Maps an id to a count; getQuantity reads 0 for any id not present.
     */
    protected HashMap<String, Integer> quantities = new HashMap<String, Integer>();

    // parcelable constructor
    protected MugItem(Parcel in) {
        // Reads in exactly the order writeToParcel writes: template id, photo list, caption list,
        // color, then a count followed by that many key/int pairs. Cart items are not part of the
        // parcel, so an item built here starts with an empty cartItems list.
        templateId = in.readString();
        photos = new ArrayList<MugPhoto>();
        in.readTypedList(photos, MugPhoto.CREATOR);
        captions = new ArrayList<MugCaption>();
        in.readTypedList(captions, MugCaption.CREATOR);
        color = in.readString();

        // Example: a parcel holding size 2, then ("a", 3) and ("b", 1), rebuilds quantities as
        // {a=3, b=1}.
        int quantitySize = in.readInt();
        for (int i = 0; i < quantitySize; i++) {
            String allKey = in.readString();
            Integer count = in.readInt();
            quantities.put(allKey, count);
        }
    }

    /**
     * Field initializers have already run, so captions is empty and color is null here. When the
     * template lookup finds a layout, one caption is built per text slot and linked through
     * addCaption, and the template's default color is applied.
     */
    public MugItem(String templateId) {
        this.templateId = templateId;
        MugLayout template = getTemplate();
        if (captions.size() <= 0 && template != null) {
            ArrayList<MugTextSlot> slots = template.getTextSlots();
            if (slots != null && slots.size() > 0) {
                captions.clear();
                for (MugTextSlot slot : slots) {
                    MugCaption caption = new MugCaption(this, slot);
                    addCaption(caption);
                }
            }
        }
        if (TextUtils.isEmpty(color) && template != null) {
            String color = template.getDefaultColor();
            this.setColor(color);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(templateId);
        dest.writeTypedList(photos);
        dest.writeTypedList(captions);
        dest.writeString(color);

        // The size is written before the entries so the Parcel constructor knows how many key/int
        // pairs to read back.
        Iterator<Map.Entry<String, Integer>> iterator = this.quantities.entrySet().iterator();
        dest.writeInt(this.quantities.size());
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            dest.writeString(entry.getKey());
            dest.writeInt(entry.getValue());
        }
    }

    public static final Creator<MugItem> CREATOR = new Creator<MugItem>() {
        @Override
        public MugItem createFromParcel(Parcel in) {
            return new MugItem(in);
        }

        @Override
        public MugItem[] newArray(int size) {
            return new MugItem[size];
        }
    };

    /**
     * Replaces only the parts present in the JSON: each list or map is cleared and refilled only
     * when its key holds an array or object, so a missing "photos" key keeps the existing photos.
     * templateId becomes null when "template" is absent, and color becomes an empty string,
     * because optString without a fallback yields "".
     */
    public void readFromJson(JSONObject json) {
        templateId = json.optString("template", null);
        color = json.optString("color");
        JSONArray photoJson = json.optJSONArray("photos");
        if (photoJson != null) {
            photos.clear();
            for (int i = 0; i < photoJson.length(); i++) {
                JSONObject photoObject = photoJson.optJSONObject(i);
                // Non-object entries in the array are skipped rather than failing the whole read.
                if (photoObject != null) {
                    MugPhoto photo = new MugPhoto(photoObject);
                    // Each photo and caption read here is pointed back at this item; cart items
                    // carry no owner.
                    photo.setOwner(this);
                    photos.add(photo);
                }
            }
        }
        JSONArray captionJson = json.optJSONArray("texts");
        if (captionJson != null) {
            captions.clear();
            for (int i = 0; i < captionJson.length(); i++) {
                JSONObject captionObject = captionJson.optJSONObject(i);
                if (captionObject != null) {
                    MugCaption caption = new MugCaption(captionObject);
                    caption.setItem(this);
                    captions.add(caption);
                }
            }
        }

        JSONArray cartitemJson = json.optJSONArray("cartitems");
        if (cartitemJson != null) {
            cartItems.clear();
            for (int i = 0; i < cartitemJson.length(); i++) {
                JSONObject cartitemObject = cartitemJson.optJSONObject(i);
                if (cartitemObject != null) {
                    MDCartItem cartitem = new MDCartItem(cartitemObject);
                    cartItems.add(cartitem);
                }
            }
        }

        JSONObject quantitiesObj = json.optJSONObject("quantities");
        if (quantitiesObj != null) {
            this.quantities.clear();
            // Each value is read with optInt, so a non-numeric value is stored as 0.
            Iterator iterators = quantitiesObj.keys();
            while (iterators.hasNext()) {
                String key = (String)iterators.next();
                int value = quantitiesObj.optInt(key);
                this.quantities.put(key, value);
            }
        }
    }

    /**
     * Builds the inverse of readFromJson. Any exception is caught and printed, and the object
     * built so far is returned, so a failure part-way yields JSON without the later keys.
     * JSONObject.put removes the key for a null value, so a null templateId or color produces no
     * "template" or "color" key.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("template", templateId);
            json.put("color", color);
            JSONArray photoJson = new JSONArray();
            for (MugPhoto photo : photos) {
                photoJson.put(photo.toJson());
            }
            json.put("photos", photoJson);
            JSONArray captionJson = new JSONArray();
            for (MugCaption caption : captions) {
                captionJson.put(caption.toJson());
            }
            json.put("texts", captionJson);

            JSONArray cartitemJson = new JSONArray();
            for (MDCartItem cartitem : cartItems) {
                cartitemJson.put(cartitem.toJson());
            }
            json.put("cartitems", cartitemJson);

            JSONObject qunatities = new JSONObject();
            if (this.quantities != null) {
                for (HashMap.Entry<String, Integer> entry : this.quantities.entrySet()) {
                    qunatities.put(entry.getKey(), entry.getValue());
                }
                json.put("quantities", qunatities);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Starts from a parcel-based copy, then rebuilds photos and captions from each element's own
     * copy() so that they belong to the new instance. Photo owners are set directly, and captions
     * are linked through addCaption. Cart items are added as the same MDCartItem objects, not as
     * copies.
     */
    public MugItem copy() {
        MugItem newInstance = LegacyUtils.copyParcelable(this, MugItem.CREATOR);
        newInstance.setTemplateId(templateId);

        newInstance.getPhotos().clear();
        ArrayList<MugPhoto> photos = this.getPhotos();
        if (photos != null) {
            for (int i = 0; i < photos.size(); i++) {
                MugPhoto photo = photos.get(i);
                MugPhoto newPhoto = photo.copy();
                newInstance.getPhotos().add(newPhoto);
                newPhoto.setOwner(newInstance);
            }
        }

        newInstance.getCaptions().clear();
        ArrayList<MugCaption> mugCaptions = this.getCaptions();
        if (mugCaptions != null) {
            for (int i = 0; i < mugCaptions.size(); i++) {
                MugCaption mugCaption = mugCaptions.get(i);
                MugCaption newCaption = mugCaption.copy();
                newInstance.addCaption(newCaption);
            }
        }

        newInstance.getCartItems().clear();
        ArrayList<MDCartItem> cartItems = this.getCartItems();
        if (cartItems != null) {
            for (int i = 0; i < cartItems.size(); i++) {
                MDCartItem cartItem = cartItems.get(i);
                newInstance.getCartItems().add(cartItem);
            }
        }

        // getValidColor may first reset this item's own color to the template default when the
        // current one is not offered, so the original and the copy end up with the same valid
        // color.
        newInstance.setColor(this.getValidColor());
        newInstance.copyQuantitiesInto(this.getQuantities());
        return newInstance;
    }

    /**
     * Overwrites this item with the state of mugItem. Photos and captions are copied element by
     * element, while cart items are shared by reference. The color is taken through getValidColor,
     * which can change mugItem's own color to the template default.
     */
    public void copyFrom(MugItem mugItem) {
        this.setTemplateId(mugItem.getTemplateId());
        this.setColor(mugItem.getValidColor());
        mugItem.copyQuantitiesInto(this.getQuantities());

        // photos
        photos.clear();
        ArrayList<MugPhoto> photos = mugItem.getPhotos();
        if (photos != null) {
            for (int i = 0; i < photos.size(); i++) {
                MugPhoto photo = photos.get(i);
                MugPhoto newPhoto = photo.copy();
                this.photos.add(newPhoto);
            }
        }

        // captions
        this.captions.clear();
        ArrayList<MugCaption> mugCaptions = mugItem.getCaptions();
        if (mugCaptions != null) {
            for (int i = 0; i < mugCaptions.size(); i++) {
                MugCaption mugCaption = mugCaptions.get(i);
                MugCaption newCaption = mugCaption.copy();
                this.captions.add(newCaption);
            }
        }

        // cartItems
        this.cartItems.clear();
        ArrayList<MDCartItem> cartItems = mugItem.getCartItems();
        if (cartItems != null) {
            for (int i = 0; i < cartItems.size(); i++) {
                MDCartItem cartItem = cartItems.get(i);
                this.cartItems.add(cartItem);
            }
        }
    }

    /**
     * Not cached here; each call repeats the lookup with the current templateId.
     */
    public MugLayout getTemplate() {
        return PreferenceManager.getInstance().getMugTemplate(this.templateId);
    }

    String getTemplateId() {
        return this.templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public ArrayList<MugPhoto> getPhotos() {
        return this.photos;
    }

    public ArrayList<MugCaption> getCaptions() {
        return this.captions;
    }

    /**
     * Matches the argument against each caption's slot, not its text, and returns the first match
     * or null; TextUtils.equals treats two nulls as equal.
     */
    public MugCaption findCaptionByText(String text) {
        if (this.captions != null && !this.captions.isEmpty()) {
            for (MugCaption caption : this.captions) {
                if (TextUtils.equals(text, caption.getSlot()))
                    return caption;
            }
        }
        return null;
    }

    public MugPhoto getFirstPhoto() {
        if (photos != null && photos.size() > 0) {
            return photos.get(0);
        } else {
            return null;
        }
    }

    public MugCaption getFirstCaption() {
        if (captions != null && captions.size() > 0) {
            return captions.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns 0 for an empty id or an id with no entry. For example, with {a=3}, getQuantity("a")
     * is 3 and getQuantity("b") is 0.
     */
    public int getQuantity(String allId) {
        if (!TextUtils.isEmpty(allId) && this.quantities != null && this.quantities.containsKey(allId)) {
            return this.quantities.get(allId);
        }
        return 0;
    }

    /**
     * An empty or null id is ignored, and an existing count is overwritten rather than added to.
     */
    public void setQuantity(String allId, int value) {
        if (!TextUtils.isEmpty(allId) && this.quantities != null) {
            this.quantities.put(allId, value);
        }
    }

    public HashMap<String, Integer> getQuantities() {
        return this.quantities;
    }

    /**
     * Clears the target map and fills it with this item's entries, so the target ends up equal to
     * this item's quantities; a null target is left alone.
     */
    public void copyQuantitiesInto(HashMap<String, Integer> quantities) {
        if (quantities != null) {
            quantities.clear();
            Iterator<Map.Entry<String, Integer>> iterator = this.quantities.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> entry = iterator.next();
                quantities.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Returns the color only if the template lists it among its color options, compared ignoring
     * case; otherwise the color is reset to the template default as a side effect. Example: a
     * color of "RED" with options "red" and "blue" is returned unchanged, while "green" is
     * replaced by the default. With no template found, the current color is returned as it is, and
     * a null color never matches an option.
     */
    public String getValidColor() {
        MugLayout template = PreferenceManager.getInstance().getMugTemplate(this.templateId);
        if (template != null) {
            ArrayList<MugColorOption> colorOption = template.getColorOptions();
            if (colorOption != null) {
                for (MugColorOption color_string : colorOption) {
                    if (color_string.color_id.equalsIgnoreCase(color)) {
                        return this.color;
                    }
                }
            }
            // the current color is not offered by the template
            String defaultColor = template.getDefaultColor();
            setColor(defaultColor);
        }
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }


    public ArrayList<MDCartItem> getCartItems() {
        return cartItems;
    }


    /**
     * Returns null when i is at or past the end of the list.
     */
    public MDCartItem getCartItem(int i) {
        if (cartItems != null && cartItems.size() > i) {
            return cartItems.get(i);
        } else {
            return null;
        }
    }

    /**
     * Replaces any existing cart items, leaving exactly this one.
     */
    public void setCartItem(MDCartItem cartItem) {
        cartItems.clear();
        cartItems.add(cartItem);
    }


    /**
     * Replaces every photo with this single one, links it to this item and fires onContentChanged.
     */
    public void setPhoto(MugPhoto newPhoto) {
        photos.clear();
        photos.add(newPhoto);
        newPhoto.setOwner(this);
        this.onContentChanged();
    }

    /**
     * Appends the caption, links it back to this item and fires onContentChanged; the constructor
     * and copy rely on this to set the back-reference.
     */
    public void addCaption(MugCaption caption) {
        captions.add(caption);
        caption.setItem(this);
        this.onContentChanged();
    }

    /**
     * A template with no text slots yields false. Otherwise the result is true only when a first
     * caption exists and it is not locally edited. When no template is found, the slot check is
     * skipped.
     */
    public boolean isFirstCaptionFilled() {
        MugLayout template = PreferenceManager.getInstance().getMugTemplate(this.templateId);
        if (template != null && template.getTextSlots().size() <= 0) {
            return false;
        }
        MugCaption caption = this.getFirstCaption();
        return caption != null && !caption.isLocalEdited();
    }

    /**
     * Returns true as soon as any caption is not locally edited. Returns false when the template
     * has no text slots or when there are no captions.
     */
    public boolean hasUnfilledCaption() {
        MugLayout template = PreferenceManager.getInstance().getMugTemplate(this.templateId);
        if (template != null && template.getTextSlots().size() <= 0) {
            return false;
        }
        for (MugCaption caption : this.getCaptions()) {
            if (!caption.isLocalEdited())
                return true;
        }
        return false;
    }

    /**
     * Returns null when the template can't be found.
     */
    public String getTemplateText(String slot) {
        MugLayout template = PreferenceManager.getInstance().getMugTemplate(this.templateId);
        String text = null;
        if (template != null) {
            text = template.getMaskLayerFor(slot);
        }
        return text;
    }

    public String getTemplateValue(String thumbnailName) {
        MugLayout template = PreferenceManager.getInstance().getMugTemplate(this.templateId);
        String text = null;
        if (template != null) {
            text = template.getThumbnailFor(thumbnailName);
        }
        return text;
    }

    /**
     * Falls back to Color.BLACK when the template can't be found; getTemplateInt does the same for
     * per-slot font colors.
     */
    public int getTemplateColor(String string) {
        MugLayout template = PreferenceManager.getInstance().getMugTemplate(this.templateId);
        int color = Color.BLACK;
        if (template != null) {
            color = template.getFontColor(string);
        }
        return color;
    }

    public int getTemplateInt(String slot, String thumbnailName) {
        MugLayout template = PreferenceManager.getInstance().getMugTemplate(this.templateId);
        int color = Color.BLACK;
        if (template != null) {
            color = template.getSlotFontColor(slot, thumbnailName);
        }
        return color;
    }

    /**
     * Empty hook called after setPhoto and addCaption; subclasses can override it to react to
     * content changes.
     */
    protected void onContentChanged() {
    }

    /**
     * An item with no caption counts as showing default text.
     */
    public boolean isDefaultText() {
        return getFirstCaption() == null || getFirstCaption().isDefaultText();
    }
}
