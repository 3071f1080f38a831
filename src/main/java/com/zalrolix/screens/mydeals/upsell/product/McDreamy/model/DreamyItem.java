/*
 * Extends the parent item with a SKU key and carries that key through both persistence paths: the
 * Parcel constructor with writeToParcel, and fromJson with toJson. A new item takes the selected
 * SKU's key from the SKU manager, or the manager's default key when nothing is selected. deepCopy
 * round-trips the item through a Parcel, then rebuilds photos, captions and cart items one element
 * at a time. getSkuInfo resolves the stored key against the product factory, and addItemsToCart
 * pushes the item's cart lines into the shared cart.
 */
package com.zalrolix.screens.mydeals.upsell.product.McDreamy.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.DreamySkuManager;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowCaption;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItem;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowPhoto;

import java.util.ArrayList;

import org.json.JSONObject;

public class DreamyItem extends PillowItem {
    private static final String logTag = DreamyItem.class.getSimpleName();

    /**
     * Delegates to deepCopy, so callers of the parent's copy get a DreamyItem back with its SKU
     * key.
     */
    @Override
    public PillowItem copy() {
        return deepCopy();
    }

    public DreamyItem(String desiredTemplateId) {
        super(desiredTemplateId);

        // The selected SKU wins over the default key; the manager is asked for the selected SKU
        // twice, once for the null check and once to read its key.
        skuKey = DreamySkuManager.getInstance().getSelectedSku() != null ? DreamySkuManager.getInstance().getSelectedSku().getKey() : DreamySkuManager.getInstance().getDefaultSkuKey();
    }

    protected String skuKey;

    /**
     * Reads in the same order writeToParcel writes: parent fields first, then the SKU key;
     * changing one side without the other misaligns the Parcel.
     */
    protected DreamyItem(Parcel in) {
        super(in);
        skuKey = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(skuKey);
    }

    @Override
    public void fromJson(final JSONObject json) {
        super.fromJson(json);
        // The null fallback leaves skuKey null when "sku_key" is absent, which overwrites whatever
        // key the constructor set.
        skuKey = json.optString("sku_key", null);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        // Any exception from put is printed and the parent's JSON is still returned, so callers
        // always get an object.
        try {
            json.put("sku_key", skuKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static final Parcelable.Creator<DreamyItem> CREATOR = new Parcelable.Creator<DreamyItem>() {

        @Override
        public DreamyItem createFromParcel(Parcel source) {
            return new DreamyItem(source);
        }

        @Override
        public DreamyItem[] newArray(int size) {
            return new DreamyItem[size];
        }
    };

    public DreamyItem deepCopy() {
        // The Parcel round-trip already carries skuKey; the steps below clear the collections and
        // refill them with per-element copies.
        DreamyItem item = LegacyUtils.copyParcelable(this, CREATOR);
        item.setTemplateId(templateId);

        // copy photos
        item.getPhotos().clear();
        ArrayList<PillowPhoto> photos = getPhotos();
        if (photos != null) {
            for (int i = 0; i < photos.size(); ++i) {
                // Photos and captions are added as copy() results, so later edits to the copy
                // don't reach this item's elements.
                item.setPhoto(photos.get(i).copy());
            }
        }

        // copy caption
        item.getCaptions().clear();
        ArrayList<PillowCaption> captions = getCaptions();
        if (captions != null) {
            for (int i = 0; i < captions.size(); ++i) {
                item.setCaption(captions.get(i).copy());
            }
        }

        // copy cartItem
        item.getCartItems().clear();
        ArrayList<MDCart.MDCartItem> cartItems = getCartItems();
        if (cartItems != null) {
            for (int i = 0; i < cartItems.size(); ++i) {
                // Cart items are not copied; the new item holds the same MDCartItem objects as
                // this one.
                item.setCartItem(cartItems.get(i));
            }
        }

        // copy color
        item.setColor(getColor());

        // copy quantities
        item.setQuantities(getQuantities());

        skuKey = getSkuKey();

        return item;
    }

    @Deprecated
    @Override
    public String getTemplateId() {
        return super.getTemplateId();
    }

    @Deprecated
    @Override
    public void setTemplateId(String templateId) {
        super.setTemplateId(templateId);
    }

    public String getSkuKey() {
        return skuKey;
    }

    public void setSkuKey(String skuKey) {
        this.skuKey = skuKey;
    }

    /**
     * Returns null both when the factory has no products yet and when the key is not among them;
     * only the debug log tells the two apart.
     */
    public MyDealsProductFactory.ProductSku getSkuInfo(){

        if (!MyDealsProductFactory.getInstance().hasProducts()) {
            Logger.d(logTag, "getSkuInfo--->isSkuMapReady failed!");
            return null;
        }

        MyDealsProductFactory.ProductSku skuInfo = MyDealsProductFactory.getInstance().getProduct(skuKey);
        if (skuInfo == null) {
            Logger.d(logTag, "getSkuInfo--->skuInfo == null!");
            return null;
        }

        return skuInfo;
    }

    @Deprecated
    @Override
    public MDCart.MDCartItem getCartItem(int angle) {
        return super.getCartItem(angle);
    }

    /**
     * Adds only lines with a non-empty id that the cart doesn't already hold, so repeated calls
     * don't duplicate lines; lines with empty ids are never added.
     */
    public void addItemsToCart() {
        if (cartItems != null && !cartItems.isEmpty()) {
            for (MDCart.MDCartItem mDCartItem : cartItems) {
                String mId = mDCartItem.getItemId();
                if (!TextUtils.isEmpty(mId) && MDCart.getInstance().findItemById(mId) == null) {
                    MDCart.getInstance().addItem(mDCartItem);
                }
            }
        }
    }

    @Override
    public int getQuantity(String key) {
        // An empty key, a null map or a missing key all give 1; e.g. quantities {"A": 3} returns 3
        // for "A" and 1 for "B".
        if (TextUtils.isEmpty(key) || quantities == null || !quantities.containsKey(key)) {
            return 1;   // Default is 1
        }
        return quantities.get(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
