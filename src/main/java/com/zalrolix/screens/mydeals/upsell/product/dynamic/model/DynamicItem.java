/*
 * Models one dynamic product being designed: its template, layout, background, color and sku, the
 * photos and captions placed in its slots, the cart items those photos came from, and quantities
 * per sku. Items are built from a template and sku, restored with loadFromJson, or copied through
 * a parcel; toJson and writeToParcel save them, and duplicate builds a separate copy. Layout data
 * comes from the DynamicProductManager singleton, keyed by template and layout id, so every
 * template lookup depends on those two fields. Photos and captions hold a reference back to this
 * item, which addPhoto, setCaption and loadFromJson set. Content changes call the onContentChanged
 * hook.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Md5Utils;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicProductManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPurchaseOption;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.LayoutTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.MaskLayer;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.TextSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicItem implements Parcelable {
    private String template;
    private String uid;
    private String skuKey;
    private String layoutId;
    private String backgroundId;
    private String color;

    /**
     * Cart items are saved in JSON but not in the parcel, so a parcel copy starts with this list
     * empty.
     */
    private ArrayList<MDCart.MDCartItem> cartItems = new ArrayList<>();

    private ArrayList<DynamicPhoto> photos = new ArrayList<>();
    private ArrayList<DynamicCaption> captions = new ArrayList<>();
    /**
     * Quantities keyed by sku; a sku with no entry reads as 0 through getQuantity.
     */
    private HashMap<String, Integer> quantities = new HashMap<>();
    private boolean initialized = false;

    public static final Parcelable.Creator<DynamicItem> CREATOR = new Parcelable.Creator<DynamicItem>() {

        @Override
        public DynamicItem createFromParcel(Parcel source) {
            return new DynamicItem(source);
        }

        @Override
        public DynamicItem[] newArray(int size) {
            return new DynamicItem[size];
        }
    };

    public DynamicItem() {
        uid = generateUid();
        template = "";
        skuKey = "";
        layoutId = "";
        backgroundId = "";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change on one side needs
     * the same change on the other. Photos and captions come back without their item reference.
     */
    protected DynamicItem(Parcel in) {
        template = in.readString();
        uid = in.readString();
        skuKey = in.readString();
        layoutId = in.readString();
        backgroundId = in.readString();
        color = in.readString();

        photos = new ArrayList<>();
        in.readTypedList(photos, DynamicPhoto.CREATOR);

        captions = new ArrayList<>();
        in.readTypedList(captions, DynamicCaption.CREATOR);

        // Quantities arrive as a count followed by that many key and int pairs.
        int count = in.readInt();
        for(int i = 0;i < count; i++ ) {
            String key = in.readString();
            int value = in.readInt();
            quantities.put(key, value);
        }
    }

    public static String generateUid() {
        // Hex MD5 of the current time in milliseconds written as decimal text, so the value
        // depends only on the millisecond of creation.
        return Md5Utils.md5Hex(System.currentTimeMillis() + "");
    }

    public DynamicItem(String layoutTemplate, String skuKey) {
        uid = generateUid();
        template = layoutTemplate;
        this.skuKey = skuKey;
        // get default layout id
        MaskLayer maskLayer = DynamicProductManager.getInstance().getProductGroup(template);
        if (maskLayer != null) {
            layoutId = maskLayer.getDefaultLayoutId();
        }
        // get default background id
        LayoutTemplate layoutTemplate1 = DynamicProductManager.getInstance().findProductTemplate(template, layoutId);
        if (layoutTemplate1 != null) {
            // Takes the first background flagged as default; if none is flagged, backgroundId
            // stays null.
            for (DynamicPurchaseOption background : layoutTemplate1.getBackgrounds()) {
                if (background.isDefault) {
                    backgroundId = background.backgroundId;
                    break;
                }
            }
            ArrayList<TextSlot> textSlots = layoutTemplate1.getTextSlots();
            if (textSlots != null && textSlots.size() > 0) {
                // Template and layoutId are set by this point, and the caption constructor needs
                // them to find its text slot.
                setCaption(new DynamicCaption(this));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(template);
        dest.writeString(uid);
        dest.writeString(skuKey);
        dest.writeString(layoutId);
        dest.writeString(backgroundId);
        dest.writeString(color);

        dest.writeTypedList(photos);
        dest.writeTypedList(captions);

        // The count goes first so the reader knows how many pairs follow; pair order is the
        // HashMap's iteration order.
        dest.writeInt(quantities.size());
        for(Map.Entry<String, Integer> entry : quantities.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeInt(entry.getValue());
        }

    }

    public void loadFromJson(JSONObject json) {
        // Missing keys give null for template, sku, layout and background, but an empty string for
        // color and uid.
        template = json.optString("template", null);
        color = json.optString("color");
        uid = json.optString("uid");
        skuKey = json.optString("sku_key", null);
        layoutId = json.optString("layout_id", null);
        backgroundId = json.optString("background_id", null);
        JSONArray jPhotos = json.optJSONArray("photos");
        // A list is replaced only when its key is present; a missing key keeps the current photos,
        // captions, cart items or quantities. Array entries that are not objects are skipped.
        if (jPhotos != null) {
            photos.clear();
            for (int i = 0; i < jPhotos.length(); i++) {
                JSONObject singlePhotoJson = jPhotos.optJSONObject(i);
                if (singlePhotoJson != null) {
                    DynamicPhoto photo = new DynamicPhoto(singlePhotoJson);
                    photo.setItem(this);
                    photos.add(photo);
                }
            }
        }

        JSONArray jTexts = json.optJSONArray("texts");
        if (jTexts != null) {
            captions.clear();
            for (int i = 0; i < jTexts.length(); i++) {
                JSONObject textJson = jTexts.optJSONObject(i);
                if (textJson != null) {
                    DynamicCaption caption = new DynamicCaption(textJson);
                    caption.setItem(this);
                    captions.add(caption);
                }
            }
        }

        jPhotos = json.optJSONArray("cartitems");
        if (jPhotos != null) {
            cartItems.clear();
            for (int i = 0; i < jPhotos.length(); i++) {
                JSONObject singlePhotoJson = jPhotos.optJSONObject(i);
                if (singlePhotoJson != null) {
                    MDCart.MDCartItem photo = new MDCart.MDCartItem(singlePhotoJson);
                    cartItems.add(photo);
                }
            }
        }

        JSONObject quantitiesJson = json.optJSONObject("quantities");
        if (quantitiesJson != null) {
            quantities.clear();
            Iterator<String> keys = quantitiesJson.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                // Values that are not numbers become 0.
                int value = quantitiesJson.optInt(key);
                quantities.put(key, value);
            }
        }
    }

    public JSONObject toJson() {
        // In org.json, putting a null value removes the key, so null fields are left out of the
        // output.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("template", template);
            jobj.put("uid", uid);
            jobj.put("color", color);
            jobj.put("sku_key", skuKey);
            jobj.put("layout_id", layoutId);
            jobj.put("background_id", backgroundId);
            JSONArray jPhotos = new JSONArray();
            for(DynamicPhoto photo: photos) {
                jPhotos.put(photo.toJson());
            }
            jobj.put("photos", jPhotos);

            JSONArray jCaptions = new JSONArray();
            for(DynamicCaption photo: captions) {
                jCaptions.put(photo.copyJson());
            }
            jobj.put("texts", jCaptions);

            JSONArray jPhotos2 = new JSONArray();
            for(MDCart.MDCartItem photo: cartItems) {
                jPhotos2.put(photo.toJson());
            }
            jobj.put("cartitems", jPhotos2);

            JSONObject obj = new JSONObject();
            if (quantities != null) {
                for(Map.Entry<String, Integer> entry : quantities.entrySet()) {
                    obj.put(entry.getKey(), entry.getValue());
                }
                jobj.put("quantities", obj);
            }
        } catch (Exception e) {
            // On any failure the error is printed and the object built so far is returned.
            e.printStackTrace();
        }

        return jobj;
    }

    public DynamicItem duplicate() {
        // The parcel copy carries photos and captions but not cart items, and its children have no
        // item reference, so each list is cleared and rebuilt from this item. Photos go through
        // addPhoto, which points each copy at dup and marks the matching global cart entry as
        // filtered. Cart items are added as the same objects, and setQuantities copies the map
        // into dup's own.
        DynamicItem dup = LegacyUtils.copyParcelable(this, CREATOR);
        dup.getPhotos().clear();
        ArrayList<DynamicPhoto> photos = getPhotos();
        if (photos != null) {
            for (int i = 0; i < photos.size(); i++) {
                dup.addPhoto(photos.get(i).duplicate());
            }
        }
        dup.getCaptionsList().clear();
        ArrayList<DynamicCaption> captions = getCaptionsList();
        if (captions != null) {
            for(int i = 0; i < captions.size(); i++) {
                // Captions are copied with syncSlotBounds and attached through setCaption, which
                // points them at dup.
                dup.setCaption(captions.get(i).syncSlotBounds());
            }
        }
        dup.getCartItems().clear();
        ArrayList<MDCart.MDCartItem> cartItems = getCartItems();
        if (cartItems != null) {
            for(int i = 0; i < cartItems.size(); i++ ) {
                dup.addCartItem(cartItems.get(i));
            }
        }
        dup.setColor(getColor());
        dup.setQuantities(getQuantities());
        return dup;
    }

    private LayoutTemplate findTemplate() {
        return DynamicProductManager.getInstance().findProductTemplate(template, layoutId);
    }

    public String getTemplate() {
        return template;
    }

    /**
     * Color is reset to empty on every template change. An existing caption is kept unchanged; a
     * new one is created only when the list is empty and the new layout has text slots.
     */
    public void changeTemplate(String template, String layoutId) {
        this.template = template;
        this.layoutId = layoutId;
        LayoutTemplate layoutTemplate = findTemplate();
        // add a caption if there is none yet and the layout has text slots
        if (captions.size() <= 0 && layoutTemplate != null) {
            ArrayList<TextSlot> textSlots = layoutTemplate.getTextSlots();
            if (textSlots != null && textSlots.size() > 0) {
                setCaption(new DynamicCaption(this));
            }
        }
        setColor("");
    }

    public ArrayList<DynamicCaption> getCaptions() {
        return captions;
    }

    public ArrayList<DynamicPhoto> getPhotos() {
        return photos;
    }

    /**
     * Works in two steps: find the photo placed in the slot, then the cart item whose id matches
     * that photo's id ignoring case. Example: slot "s1" holding photo "AB12" returns the cart item
     * with id "ab12". Returns null if either step finds nothing.
     */
    public MDCart.MDCartItem findCartItemBySlot(String slot) {
        if (photos == null || photos.isEmpty()) {
            return null;
        }
        for (DynamicPhoto photo : photos) {
            if (slot.equals(photo.getSlot())) {
                return findCartItemById(photo.getPhotoId());
            }
        }

        return null;
    }
    private MDCart.MDCartItem findCartItemById(String id) {
        if (cartItems == null || cartItems.isEmpty()) {
            return null;
        }
        for (MDCart.MDCartItem item : cartItems) {
            if (id.equalsIgnoreCase(item.getItemId())) {
                return item;
            }
        }

        return null;
    }

    /**
     * Compares slotId with each photo's slot; TextUtils.equals treats two nulls as equal.
     */
    public DynamicPhoto findPhotoById(String slotId) {
        if (photos == null || photos.isEmpty()) {
            return null;
        }
        for (DynamicPhoto photo : photos) {
            if (android.text.TextUtils.equals(slotId, photo.getSlot())) {
                return photo;
            }
        }
        return null;
    }
    public ArrayList<DynamicCaption> getCaptionsList() {
        return captions;
    }

    public String getUid() {
        return uid;
    }
    public DynamicCaption getDefaultCaption() {
        if (captions != null && captions.size() > 0) {
            return captions.get(0);
        }
        return null;
    }

    /**
     * Returns null when the product factory has no products loaded or has no entry for this item's
     * sku key.
     */
    public MyDealsProductFactory.ProductSku getProductInfo() {
        if (!MyDealsProductFactory.getInstance().hasProducts()) {
            return null;
        }
        MyDealsProductFactory.ProductSku skuInfo = MyDealsProductFactory.getInstance().getProduct(skuKey);
        if (skuInfo == null) {
            return null;
        }
        return skuInfo;
    }

    // get quantity from inner hashmap
    public int getQuantity(String sku) {
        // Returns 0 for an empty sku or for a sku with no entry.
        if (!TextUtils.isEmpty(sku) && quantities != null) {
            if (quantities.containsKey(sku)) {
                return quantities.get(sku);
            }
        }
        return 0;
    }
    public void setQuantity(String skuKey, int qty) {
        if (!TextUtils.isEmpty(skuKey) && quantities != null) {
            quantities.put(skuKey, qty);
        }
    }

    /**
     * Stores the quantity under this item's own sku key, and does nothing when that key is empty.
     */
    public void setSkuQuantity(int quantity) {
        if (!TextUtils.isEmpty(this.skuKey) && quantities != null) {
            quantities.put(skuKey, quantity);
        }
    }

    public HashMap<String, Integer> getQuantities() {
        return quantities;
    }
    public void setQuantities(HashMap<String, Integer> quantities) {
        if (quantities == null) {
            return;
        }
        // Copies first so that passing this item's own map, as getQuantities returns it, is not
        // emptied by the clear below. A null argument leaves quantities unchanged.
        HashMap<String, Integer> _quantities = new HashMap<>(quantities);
        this.quantities.clear();
        for(Map.Entry<String, Integer> quantity : _quantities.entrySet()) {
            this.quantities.put(quantity.getKey(), quantity.getValue());
        }
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public ArrayList<MDCart.MDCartItem> getCartItems() {
        return cartItems;
    }

    public void addCartItem(MDCart.MDCartItem item) {
        cartItems.add(item);
    }

    public void addPhoto(DynamicPhoto photo) {
        // One photo per slot: a photo already in the same slot is replaced.
        DynamicPhoto existPhoto = findPhotoById(photo.getSlot());
        if (existPhoto != null) {
            photos.remove(existPhoto);
        }
        photos.add(photo);
        photo.setItem(this);
        onContentChanged();
        String photoId = photo.getPhotoId();
        if (!TextUtils.isEmpty(photoId)) {
            // When the photo id is set and found in the global cart, that cart entry is marked as
            // filtered.
            MDCart.MDCartItem cartItem = MDCart.getInstance().findItemById(photoId);
            if (cartItem != null) {
                cartItem.setFiltered(true);
            }
        }
    }

    /**
     * Adds each stored cart item with a non-empty id that the global cart lacks, as the same
     * object.
     */
    public void addMissingToCart() {
        if (cartItems == null || cartItems.isEmpty()) {
            return;
        }
        for (MDCart.MDCartItem item: cartItems) {

            String itemKey = item.getItemId();
            if (!TextUtils.isEmpty(itemKey)) {
                MDCart.MDCartItem cartItem = MDCart.getInstance().findItemById(itemKey);
                if (cartItem == null) {
                    MDCart.getInstance().addItem(item);
                }
            }
        }
    }

    protected void onContentChanged() {
    }

    public void setCaption(DynamicCaption caption) {
        // Replaces the whole caption list with this one caption, so the item holds exactly one
        // caption after this call.
        captions.clear();
        captions.add(caption);
        caption.setItem(this);
        onContentChanged();
    }

    /**
     * Checks in this order: no template found counts as valid. A layout with no text slots, a
     * locally edited caption, or an empty caption text together with an empty slot default caption
     * each count as invalid.
     */
    public boolean hasValidCaption(int type) {
        LayoutTemplate layoutTemplate = findTemplate();
        if (layoutTemplate == null) {
            return true;
        }

        ArrayList<TextSlot> textSlots = layoutTemplate.getTextSlots();
        if (textSlots.size() <= 0) {
            return false;
        }
        DynamicCaption caption = getDefaultCaption();
        TextSlot textSlot = layoutTemplate.getFirstTextSlot();
        if (caption.isLocalEdited()) {
            return false;
        }
        if (TextUtils.isEmpty(caption.getText()) && TextUtils.isEmpty(textSlot.default_caption)) {
            return false;
        }
        return true;
    }

    public String getSkuKey() {
        return skuKey;
    }

    public void setSkuKey(String skuKey) {
        // During an active session, a product with a non-empty add-another id is stored under that
        // id instead of the given key. Example: setSkuKey("A") where product A has add-another id
        // "B" stores "B".
        if (DynamicProductManager.getInstance().isSessionActive())
        {
            MyDealsProductFactory.ProductSku productSku1 = MyDealsProductFactory.getInstance().getProduct(skuKey);
            if (productSku1 != null)
            {
                if (!TextUtils.isEmpty(productSku1.getAddAnotherProductId()))
                {
                    skuKey = productSku1.getAddAnotherProductId();
                }
            }
        }
        this.skuKey = skuKey;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public String getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(String backgroundId) {
        this.backgroundId = backgroundId;
    }

    /**
     * Incomplete without a template. Complete when the layout has no photo slots; otherwise
     * complete only once at least one photo is placed.
     */
    public boolean isComplete() {
        LayoutTemplate template = findTemplate();
        if (template == null) {
            return false;
        }

        if (!template.hasPhotoSlots()) {
            return true;
        }
        if (photos != null && photos.size() > 0) {
            return true;
        }
        return false;
    }

    /** True while the caption at that index still shows its template text. */
    public boolean isDefaultText(int index) {
        // An index past the end of the caption list also counts as default text.
        return index >= getCaptions().size() || !getCaptions().get(index).isLocalEdited();
    }
}
