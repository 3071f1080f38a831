/*
 * Models one pop socket item: a group key, the chosen SKU key, a count, its photos and the cart
 * entries tied to those photos. A new item takes its SKU from PopSocketSkuSelector, using the
 * selected SKU or else the default. addPhoto replaces any photo with the same key, removes the
 * replaced photo's cart entries and marks the new photo's shared cart entry as filtered.
 * syncCartItems copies local cart entries back into the shared MDCart. Only the key, photos, count
 * and SKU key pass through a parcel.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.mc.PopSocketSkuSelector;

import java.util.ArrayList;
import java.util.Iterator;

public class PopSocketItem implements Parcelable {
    private static final String TAG = "PopSocketItem";
    protected ArrayList<PopSocketPhoto> photos = new ArrayList();
    /**
     * Cart entries are not written to the parcel, so an item restored from a parcel starts with an
     * empty list here.
     */
    protected ArrayList<MDCart.MDCartItem> cartItems = new ArrayList();
    protected String key;
    protected String skuKey;
    protected int count;

    /**
     * The read order matches writeToParcel: key, photos, count, SKU key. Photos restored here get
     * no back-reference to this item, because only addPhoto calls setItem.
     */
    protected PopSocketItem(Parcel in) {
        this.key = in.readString();
        this.photos = new ArrayList();
        in.readTypedList(this.photos, PopSocketPhoto.CREATOR);
        this.count = in.readInt();
        this.skuKey = in.readString();
    }

    public PopSocketItem(String group) {
        this.key = group;
        // getSelectedSku runs twice here, and each run reads preferences and recomputes the
        // default key. When no SKU resolves, the default key is used, and that can also be null.
        this.skuKey = PopSocketSkuSelector.getInstance().getSelectedSku() != null ? PopSocketSkuSelector.getInstance().getSelectedSku().getKey() : PopSocketSkuSelector.getInstance().getDefaultSkuKey();
        this.count = 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeTypedList(this.photos);
        dest.writeInt(this.count);
        dest.writeString(this.skuKey);
    }

    public String getKey() {
        return this.key;
    }

    public ArrayList<PopSocketPhoto> getPhotos() {
        return this.photos;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null key matches a photo whose key is null.
     * The first photo that matches is returned.
     */
    public PopSocketPhoto getPhotoByKey(String key) {
        if (this.photos != null && !this.photos.isEmpty()) {
            Iterator<PopSocketPhoto> iterator = this.photos.iterator();

            PopSocketPhoto p;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                p = iterator.next();
            } while (!TextUtils.equals(key, p.key));

            return p;
        } else {
            return null;
        }
    }

    public PopSocketPhoto getFirstPhoto() {
        return this.photos != null && this.photos.size() > 0 ? this.photos.get(0) : null;
    }

    public int getCount() {
        return this.count;
    }

    public void setKeyAndCount(String skuKey, int count) {
        this.setSkuKey(skuKey);
        this.count = count;
    }

    protected void onPhotosChanged() {
    }

    public String getSkuKey() {
        return this.skuKey;
    }

    public void setSkuKey(String skuKey) {
        this.skuKey = skuKey;
    }

    /**
     * Returns null either when no catalog is loaded or when the catalog has no product for skuKey.
     * Both cases are logged, and callers cannot tell them apart.
     */
    public MyDealsProductFactory.ProductSku getSkuInfo() {
        if (!MyDealsProductFactory.getInstance().hasProducts()) {
            Logger.d(TAG, "getSkuInfo--->isSkuMapReady failed!");
            return null;
        } else {
            MyDealsProductFactory.ProductSku info = MyDealsProductFactory.getInstance().getProduct(this.skuKey);
            if (info == null) {
                Logger.d(TAG, "getSkuInfo--->skuInfo == null!");
                return null;
            } else {
                return info;
            }
        }
    }

    public ArrayList<MDCart.MDCartItem> getCartItems() {
        return this.cartItems;
    }

    public void addCartItem(MDCart.MDCartItem item) {
        this.cartItems.add(item);
    }

    /**
     * Puts each local cart item back into the shared cart if the cart has nothing under its id.
     * Items with an empty id are skipped.
     */
    public void syncCartItems() {
        if (this.cartItems != null && !this.cartItems.isEmpty()) {
            Iterator<MDCart.MDCartItem> iterator = this.cartItems.iterator();

            while (iterator.hasNext()) {
                MDCart.MDCartItem item = iterator.next();
                String md5 = item.getItemId();
                if (!TextUtils.isEmpty(md5)) {
                    // The lookup by id keeps repeated calls from adding the same entry to the
                    // shared cart twice.
                    if (MDCart.getInstance().findItemById(md5) == null) {
                        MDCart.getInstance().addItem(item);
                    }
                }
            }

        }
    }

    /**
     * Removes the first local item whose id matches, ignoring case, and the shared cart's item
     * with that id. The break is needed: the iterator must not be used again after the list is
     * changed directly.
     */
    private void removeCartItemByKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (this.cartItems != null && !this.cartItems.isEmpty()) {
                Iterator<MDCart.MDCartItem> iterator = this.cartItems.iterator();

                while (iterator.hasNext()) {
                    MDCart.MDCartItem item = iterator.next();
                    String md5 = item.getItemId();
                    if (!TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(key)) {
                        MDCart.MDCartItem i = MDCart.getInstance().findItemById(key);
                        if (i != null) {
                            MDCart.getInstance().removeItem(i);
                        }

                        this.cartItems.remove(item);
                        break;
                    }
                }

            }
        }
    }

    /**
     * Replacing a photo moves it to the end of the list. For photos [A, B], adding a new A removes
     * the old A and its cart entry and gives [B, A'].
     */
    public void addPhoto(PopSocketPhoto photo) {
        PopSocketPhoto old = this.getPhotoByKey(photo.key);
        if (old != null) {
            this.photos.remove(old);
            this.removeCartItemByKey(old.getCartKey());
        }

        this.photos.add(photo);
        photo.setItem(this);
        this.onPhotosChanged();
        // The filtered mark applies only when the new photo already has a cart key and the shared
        // cart holds an entry under that key. Otherwise nothing is marked.
        String cartKey = photo.getCartKey();
        if (!TextUtils.isEmpty(cartKey)) {
            MDCart.MDCartItem foundItem = MDCart.getInstance().findItemById(cartKey);
            if (foundItem != null) {
                foundItem.setFiltered(true);
            }

        }
    }

    public static final Parcelable.Creator<PopSocketItem> CREATOR = new Parcelable.Creator<PopSocketItem>() {
        @Override
        public PopSocketItem createFromParcel(Parcel source) {
            return new PopSocketItem(source);
        }

        @Override
        public PopSocketItem[] newArray(int size) {
            return new PopSocketItem[size];
        }
    };
}
