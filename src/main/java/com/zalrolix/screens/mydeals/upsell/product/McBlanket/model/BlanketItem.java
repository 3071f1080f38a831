/*
 * Holds one blanket order's state: its photos by slot name, its quantity, its SKU key and the cart
 * items tied to its photos, and converts that state to and from a parcel and a JSON object. The
 * item owns a list of BlanketPhoto objects and sets itself as the owner of each photo it adds.
 * setPhoto replaces any photo already in the same slot and drops that photo's cart item. Cart
 * items live both in this item's list and in the shared MDCart singleton: restoreCartItems copies
 * saved ones back into MDCart, while setPhoto, through removeCartItem, updates both sides.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.BlanketSkuManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlanketItem implements Parcelable {
    private static final String TAG = BlanketItem.class.getSimpleName();

    @Deprecated
    protected String templateId;
    protected ArrayList<BlanketPhoto> photos = new ArrayList<>();
    protected int quantity;
    protected String skuKey;
    /**
     * Cart items tied to this item's photos; they are written to and read from JSON, so they
     * survive a save and reload through BlanketManager.
     */
    protected ArrayList<MDCart.MDCartItem> cartItems = new ArrayList<>();

    public static final Creator<BlanketItem> CREATOR = new Creator<BlanketItem>() {
        @Override
        public BlanketItem createFromParcel(Parcel in) {
            return new BlanketItem(in);
        }

        @Override
        public BlanketItem[] newArray(int size) {
            return new BlanketItem[size];
        }
    };

    // For parcel.
    protected BlanketItem(Parcel in) {
        templateId = in.readString();

        // allocate for photos.
        photos = new ArrayList<>();
        in.readTypedList(photos, BlanketPhoto.CREATOR);
        quantity = in.readInt();
        skuKey = in.readString();
    }

    // For new item.
    public BlanketItem(String template_id) {
        templateId = template_id;
        String sku = null;
        if (BlanketSkuManager.getInstance().getCurrentSku()!=null) {
            sku= BlanketSkuManager.getInstance().getCurrentSku().getKey();
        }
        else
            sku = BlanketSkuManager.getInstance().getDefaultSkuKey();
        this.skuKey = sku;
        this.quantity = 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(templateId);
        dest.writeTypedList(photos);
        dest.writeInt(quantity);
        dest.writeString(skuKey);
    }

    /**
     * Photos and cart items are replaced only when their arrays are present, so a missing "photos"
     * keeps the current photos. A missing "quantity" gives 0, and a missing "sku_key" sets skuKey
     * to null, replacing the key the constructor chose.
     */
    public void readFromJson(JSONObject json) {
        templateId = json.optString("template", null);

        quantity = json.optInt("quantity", 0);
        JSONArray jsonPhotos = json.optJSONArray("photos");
        if (jsonPhotos!=null) {
            photos.clear();
            for (int i = 0; i < jsonPhotos.length(); i ++) {
                JSONObject jsonPhoto = jsonPhotos.optJSONObject(i);
                if (jsonPhoto != null) {
                    BlanketPhoto photo = new BlanketPhoto(jsonPhoto);
                    // The owner is not part of the photo's JSON, so it is set here on every loaded
                    // photo.
                    photo.setOwner(this);
                    photos.add(photo);
                }
            }
        }
        JSONArray jsonItems = json.optJSONArray("cartitems");
        if (jsonItems != null) {
            cartItems.clear();
            for (int i = 0; i < jsonItems.length(); i ++) {
                JSONObject jsonItem = jsonItems.optJSONObject(i);
                if (jsonItem != null) {
                    MDCart.MDCartItem item = new MDCart.MDCartItem(jsonItem);
                    cartItems.add(item);
                }
            }
        }
        skuKey = json.optString("sku_key", null);
    }

    /**
     * Produces the object that readFromJson reads back. Errors from put are caught and logged, so
     * a partly filled object can be returned. A null templateId or skuKey leaves that key out, and
     * readFromJson turns a missing key back into null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("template", templateId);
            json.put("quantity", quantity);
            JSONArray jsonPhotos = new JSONArray();
            // photos
            for (BlanketPhoto photo : photos) {
                jsonPhotos.put(photo.toJson());
            }
            json.put("photos", jsonPhotos);

            // cart items.
            JSONArray jsonItems = new JSONArray();
            for (MDCart.MDCartItem item : cartItems) {
                jsonItems.put(item.toJson());
            }
            json.put("cartitems", jsonItems);

            // sku_key
            json.put("sku_key", skuKey);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public ArrayList<BlanketPhoto> getPhotos() {
        return photos;
    }

    /**
     * Returns the first photo whose slot equals the name, or null. TextUtils.equals treats two
     * nulls as equal, so a null name matches a photo that has no slot.
     */
    public BlanketPhoto getPhotoForSlot(String slot) {
        if (photos != null && !photos.isEmpty()) {
            for (BlanketPhoto photo : photos) {
                if (TextUtils.equals(slot, photo.slot)) {
                    return photo;
                }
            }
        }
        return null;
    }

    public int getQuantity () {
        return quantity;
    }

    public String getSkuKey() {
        return skuKey;
    }

    public void setSkuKey(String skuKey) {
        this.skuKey = skuKey;
    }

    /**
     * Resolves skuKey through MyDealsProductFactory. Returns null when the factory has no products
     * yet or knows no product for this key.
     */
    public MyDealsProductFactory.ProductSku getSkuInfo() {
        if (!MyDealsProductFactory.getInstance().hasProducts()) {
            Logger.d(TAG, "getSkuInfo--->isSkuMapReady failed!");
            return null;
        }
        MyDealsProductFactory.ProductSku skuInfo = MyDealsProductFactory.getInstance().getProduct(skuKey);
        if (skuInfo == null) {
            Logger.d(TAG, "getSkuInfo--->skuInfo == null!");
            return null;
        }
        return skuInfo;
    }

    public void addCartItem(MDCart.MDCartItem item) {
        cartItems.add(item);
    }

    /**
     * Adds each saved cart item with a non-empty id back into MDCart unless an item with that id
     * is already there, so a second call adds nothing.
     */
    public void restoreCartItems() {
        if (cartItems == null || cartItems.isEmpty()) {
            return;
        }

        for (MDCart.MDCartItem item : cartItems) {
            String id = item.getItemId();
            if (TextUtils.isEmpty(id)) {
                continue;
            }

            MDCart.MDCartItem exitingItem = MDCart.getInstance().findItemById(id);
            if (exitingItem == null) {
                MDCart.getInstance().addItem(item);
            }
        }
    }

    /**
     * Matches ids without regard to case, removes the matching item from MDCart when it is found
     * there, then drops it from this list. The return right after remove ends the for-each loop,
     * which would otherwise fail on its next step because the list changed under it.
     */
    private void removeCartItem(String id){
        if(TextUtils.isEmpty(id))
            return;

        if(cartItems == null || cartItems.isEmpty())
            return;

        for (MDCart.MDCartItem item: cartItems) {
            String itemId = item.getItemId();
            if (TextUtils.isEmpty(itemId) || !itemId.equalsIgnoreCase(id)) {
                continue;
            }

            MDCart.MDCartItem exitingItem = MDCart.getInstance().findItemById(id);

            if (exitingItem != null) {
                MDCart.getInstance().removeItem(exitingItem);
            }

            cartItems.remove(item);
            return;
        }

    }

    /**
     * Any photo already in the slot is removed along with its cart item before the new one is
     * added. After the hook runs, the new photo's MDCart item, if there is one, is marked as just
     * for upsell.
     */
    public void setPhoto(BlanketPhoto photo) {
        BlanketPhoto exsitingPhoto = getPhotoForSlot(photo.slot);
        if (exsitingPhoto != null) {
            photos.remove(exsitingPhoto);
            removeCartItem(exsitingPhoto.getPhotoId());
        }
        photos.add(photo);
        photo.setOwner(this);
        onPhotosChanged();

        String id = photo.getPhotoId();
        if (!TextUtils.isEmpty(id)) {
            MDCart.MDCartItem exitingItem = MDCart.getInstance().findItemById(id);
            if (exitingItem != null) {
                exitingItem.setJustForUpsell(true);
            }
        }
    }

    /**
     * Empty hook that setPhoto calls after the photo list changes; subclasses can override it.
     */
    protected void onPhotosChanged() {

    }


}
