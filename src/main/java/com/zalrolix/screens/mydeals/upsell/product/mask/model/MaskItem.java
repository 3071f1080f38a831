/*
 * One mask being customised: its template id, photos per slot, a single caption, note, colour
 * style, cart items and a count per SKU key. The template is looked up in MaskRegistry by id on
 * each use. Photos are matched to slots by path. Adding a photo replaces any photo already in that
 * slot, and the old photo's cart entry is removed from this item and from the global MDCart.
 * Parceling covers template id, label, key, photos, captions, note and counts; selectedStyle,
 * modified and cartItems are not written, so a restored item starts with no style, unmodified and
 * with an empty cart list.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDCart.MDCartItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.ColorScheme;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskLayer;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskRegistry;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.PhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.TextSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MaskItem implements Parcelable {
    private String                      templateId;
    private String                      label;
    private String                      key;
    /**
     * One photo per slot; each photo's path holds the slot name that findPhoto matches.
     */
    private ArrayList<MaskPhoto>        photos      = new ArrayList<MaskPhoto>();
    /**
     * setCaption keeps at most one caption here.
     */
    private ArrayList<MaskCaption>      captions     = new ArrayList<MaskCaption>();
    private String                      note;
    private boolean                     modified    = false;
    private ColorScheme                 selectedStyle;
    private ArrayList<MDCartItem>       cartItems   = new ArrayList<>();
    /**
     * Count per SKU key, written by putPosition; getSize picks the largest.
     */
    private HashMap<String,Integer>     positions   = new HashMap<>();

    public MaskItem() {
        // A new item starts with an empty label; the other strings start null.
        this.label = "";
    }

    protected MaskItem(Parcel in) {
        templateId = in.readString();
        label = in.readString();
        key = in.readString();
        photos = new ArrayList<>();
        in.readTypedList(photos, MaskPhoto.CREATOR);
        captions = new ArrayList<>();
        in.readTypedList(captions, MaskCaption.CREATOR);
        note = in.readString();
        // Counts are read as a size followed by key/value pairs, the same order writeToParcel
        // uses.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            this.positions.put(in.readString(), in.readInt());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(templateId);
        dest.writeString(label);
        dest.writeString(key);
        dest.writeTypedList(photos);
        dest.writeTypedList(captions);
        dest.writeString(note);
        dest.writeInt(positions.size());
        Set<Map.Entry<String,Integer>> entrySet = positions.entrySet();
        for (Map.Entry<String,Integer> entry: entrySet) {
            dest.writeString(entry.getKey());
            dest.writeInt(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MaskItem> CREATOR = new Creator<MaskItem>() {
        @Override
        public MaskItem createFromParcel(Parcel in) {
            return new MaskItem(in);
        }

        @Override
        public MaskItem[] newArray(int size) {
            return new MaskItem[size];
        }
    };

    public void setLabel(String label) {
        this.label = label;
    }

    public ColorScheme getSelectedStyle() {
        return selectedStyle;
    }

    public void setSelectedStyle(ColorScheme selectedStyle) {
        this.selectedStyle = selectedStyle;
    }

    public MaskLayer getTemplate() {
        // Looked up on every call; null when the registry has no template for the id.
        return MaskRegistry.getMask(templateId);
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
        MaskLayer mask = getTemplate();
        // initialize the first caption item if caption is empty
        if (this.captions.size() <= 0 && mask != null) {
            ArrayList<TextSlot> textSlots = mask.getTextSlots();
            if (textSlots != null && textSlots.size() > 0) {
                setCaption(new MaskCaption(this));
            }
        }
        // The note is cleared on every template change.
        setNote("");
    }

    public ArrayList<MaskPhoto> getPhotos() {
        return photos;
    }

    /**
     * A photo is matched by its path. Its cart item is then found by comparing previewPath (the
     * item id addPhoto looks it up by) with each item's id, ignoring case.
     */
    public MDCartItem findCartItemForPhoto(String photoIdentifier) {
        if (photos != null && !photos.isEmpty()) {
            for (MaskPhoto p: photos) {
                // photoIdentifier must not be null when photos exist.
                if (photoIdentifier.equals(p.path)) {
                    return findCartItemByKey(p.previewPath);
                }
            }
        }
        return null;
    }

    private MDCartItem findCartItemByKey(String md5) {
        if (cartItems != null && !cartItems.isEmpty()) {
            for (MDCartItem item: cartItems) {
                // The photo's preview path must not be null when cart items exist; ids are
                // compared ignoring case.
                if (md5.equalsIgnoreCase(item.getItemId())) {
                    return item;
                }
            }
        }
        return null;
    }

    public MaskPhoto findPhoto(String slotId) {
        if (photos != null && !photos.isEmpty()) {
            for (MaskPhoto p: photos) {
                // TextUtils.equals accepts nulls, so a null slotId matches a photo whose path is
                // null.
                if (TextUtils.equals(slotId, p.path)) {
                    return p;
                }
            }
        }
        return null;
    }

    public void clearPhotos() {
        if (photos != null) {
            photos.clear();
        }
    }


    public ArrayList<MaskCaption> getCaptions() {
        return captions;
    }

    public String getLabel() {
        return this.label;
    }

    public MaskPhoto getFirstPhoto() {
        if (this.photos!=null && this.photos.size()>0) {
            return photos.get(0);
        }
        return null;
    }

    public MaskCaption getFirstCaption() {
        if (this.captions!=null && this.captions.size()>0) {
            return captions.get(0);
        }
        return null;
    }

    /**
     * Returns the value stored for the key, or 0 if there is none.
     */
    public int getPosition(String key) {
        // An empty key, or one never stored, gives 0.
        if (!TextUtils.isEmpty(key) && positions != null && positions.containsKey(key)) {
            return positions.get(key);

        }

        return 0;
    }

    public void putPosition(String key, int value) {
        // Empty keys are ignored and never stored.
        if (!TextUtils.isEmpty(key) && positions != null) {
            positions.put(key, value);
        }
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public ArrayList<MDCartItem> getCartItems() {
        return this.cartItems;
    }

    public void clearCartItems() {
        if (this.cartItems != null) {
            this.cartItems.clear();
        }
    }

    public MDCartItem getCartItem(int i) {
        // An index past the end gives null; a negative index throws.
        if (this.cartItems != null && this.cartItems.size() > i) {
            return this.cartItems.get(i);
        } else {
            return null;
        }
    }

    public void addCartItem(MDCartItem item) {
        this.cartItems.add(item);
    }

    public void addPhoto(MaskPhoto p) {
        // The old photo for the same slot and its cart entry are removed first, so each slot holds
        // at most one photo.
        MaskPhoto mypt = findPhoto(p.path);
        if (mypt != null) {
            photos.remove(mypt);
            removeCartItem(mypt.getPreviewPath());
        }
        photos.add(p);
        p.setMaskItem(this);
        onPhotosChanged();

        String previewPath = p.getPreviewPath();
        // The global cart item whose id equals the preview path is marked filtered.
        if (!TextUtils.isEmpty(previewPath)) {
            MDCart cart = MDCart.getInstance();
            MDCartItem item = cart.findItemById(previewPath);
            if (item != null ) {
                item.setFiltered(true);
            }
        }
    }

    /**
     * Removes the cart item whose id matches, ignoring case, from the global cart and from this
     * item's list.
     */
    private void removeCartItem(String md5) {
        // The global cart item is removed only when this item also lists a matching entry; the
        // global lookup uses md5 as given.
        if (TextUtils.isEmpty(md5)) {
            return;
        }

        if (cartItems == null || cartItems.isEmpty()) {
            return;
        }

        MDCartItem itemToRemove = null;

        for (MDCartItem item: cartItems) {
            String previewPath = item.getItemId();
            if (TextUtils.isEmpty(previewPath)) {
                continue;
            }

            if (previewPath.equalsIgnoreCase(md5)) {
                itemToRemove = item;
                break;
            }
        }

        if (itemToRemove != null) {
            MDCartItem cartItem = MDCart.getInstance().findItemById(md5);
            if (cartItem != null) {
                MDCart.getInstance().removeItem(cartItem);
            }

            cartItems.remove(itemToRemove);
        }
    }

    /**
     * Empty hook, called after photo and caption changes.
     */
    protected void onPhotosChanged() {

    }

    public void setCaption(MaskCaption caption) {
        // Replaces all captions with the given one and points it back at this item.
        captions.clear();
        captions.add(caption);
        caption.setItem(this);
        onPhotosChanged();
    }

    public boolean hasValidCaption(int photosSheetModel) {
        // No template counts as valid; a template with no text slots as invalid; a locally edited
        // caption as invalid; otherwise caption text, or failing that the slot's default caption,
        // decides. With text slots, getFirstCaption must not be null.
        MaskLayer mask = MaskRegistry.getMask(this.templateId);
        if (mask == null) {
            return true;
        } else if (mask.getTextSlots().size() <= 0) {
            return false;
        } else {
            MaskCaption itemCaption = getFirstCaption();
            TextSlot firstTxtSlot = mask.getFirstTextSlot();
            if (itemCaption.isLocalEdited()) {
                return false;
            } else if (!TextUtils.isEmpty(itemCaption.getText())) {
                return true;
            } else if (!TextUtils.isEmpty(firstTxtSlot.default_caption)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isFilled() {
        MaskLayer mask = MaskRegistry.getMask(templateId);
        if (mask == null) {
            return false;
        }
        // A template with photo slots needs at least one photo; one without them is always filled.
        if (mask.hasPhotoSlots()) {
            return photos != null && photos.size() > 0;
        } else {
            return true;
        }
    }

    public boolean areAllPhotosSet() {
        if (TextUtils.isEmpty(templateId)) {
            return false;
        }

        MaskLayer maskLayer = MaskRegistry.getMask(this.templateId);
        if (maskLayer == null) {
            return false;
        }
        ArrayList<PhotoSlot> photoSlots = maskLayer.getPhotoSlots();
        // Every slot needs a photo with a preview path; with 3 slots where one photo has no
        // preview, the result is false.
        for (PhotoSlot slot: photoSlots) {
            MaskPhoto maskPhoto = findPhoto(slot.pslotName);
            if (maskPhoto == null) {
                return false;
            }
            if (TextUtils.isEmpty(maskPhoto.previewPath)) {
                return false;
            }
        }

        return true;
    }

    public int countFilledPhotos() {
        if (TextUtils.isEmpty(templateId)) {
            // -1 for a missing template id or template, so it differs from 0 filled slots.
            return -1;
        }

        int counter = 0;
        MaskLayer maskLayer = MaskRegistry.getMask(this.templateId);
        if (maskLayer == null) {
            return -1;
        }
        ArrayList<PhotoSlot> photoSlots = maskLayer.getPhotoSlots();
        // Counts slots that have a photo with a preview path; 3 slots with 2 previews give 2.
        for (PhotoSlot slot: photoSlots) {
            MaskPhoto maskPhoto = findPhoto(slot.pslotName);
            if (maskPhoto == null) {
                continue;
            }
            if (TextUtils.isEmpty(maskPhoto.previewPath)) {
                continue;
            }
            counter++;
        }

        return counter;
    }

    /**
     * Clears cart items, photos, note and style and re-seeds the caption; template id, key, label
     * and counts are kept.
     */
    public void reset() {
        clearCartItems();
        clearPhotos();

        MaskLayer mask = getTemplate();
        if (mask != null) {
            ArrayList<TextSlot> textSlots = mask.getTextSlots();
            if (textSlots != null && textSlots.size() > 0) {
                this.setCaption(new MaskCaption(this));
            }
        }

        setNote("");
        setSelectedStyle(null);
    }


    /** The sku with the most masks ordered, or null when none is. */
    public String getSize() {
        String size = null;
        for (Map.Entry<String, Integer> entry : positions.entrySet()) {
            // Counts of 0 or less are skipped, and ties keep the entry found first; {A:2, B:5,
            // C:0} gives B.
            if (entry.getValue() > 0 && (size == null || entry.getValue() > positions.get(size))) {
                size = entry.getKey();
            }
        }
        return size;
    }

    public boolean isDefaultText(int index) {
        // An index past the end counts as default text; with one caption, index 1 gives true.
        return index >= captions.size() || !captions.get(index).isLocalEdited();
    }

    public String getBgColor() {
        // Null when no style is selected.
        return getSelectedStyle() != null ? getSelectedStyle().color : null;
    }
}
