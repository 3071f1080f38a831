/*
 * Holds one photo-bundle group: its photos, the cart entries tied to them, a quantity and a SKU
 * key. It can be passed between Android components as a Parcelable. New items take their SKU key
 * from the first SKU of the currently selected upsell offer, and PhotoBundleRegistry creates and
 * caches them by group id. addPhoto replaces any photo with the same id, removing that photo's
 * cart entry from both this item and the shared MDCart, then links the new photo back to this item
 * and calls the onPhotosChanged hook. Only groupId, photos, quantity and skuKey go through the
 * parcel.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;

import java.util.ArrayList;

public class PhotoBundleItem implements Parcelable {
    private static final String LOG_TAG = "PhotoBundleItem";

    protected ArrayList<PhotoBundlePhoto> photos;
    /**
     * Cart entries added through addCartItem; they are not parceled, so an item rebuilt from a
     * Parcel starts with this list empty.
     */
    protected ArrayList<MDCart.MDCartItem> cartItems;
    protected int quantity;
    protected String skuKey;
    protected String groupId;

    /**
     * Reads fields in the same order writeToParcel writes them: groupId, photos, quantity, skuKey;
     * changing one side without the other misreads the parcel.
     */
    protected PhotoBundleItem(Parcel in) {
        photos = new ArrayList<>();
        cartItems = new ArrayList<>();
        groupId = in.readString();
        photos = in.createTypedArrayList(PhotoBundlePhoto.CREATOR);
        quantity = in.readInt();
        skuKey = in.readString();
    }

    public static final Creator<PhotoBundleItem> CREATOR = new Creator<PhotoBundleItem>() {
        @Override
        public PhotoBundleItem createFromParcel(Parcel in) {
            return new PhotoBundleItem(in);
        }

        @Override
        public PhotoBundleItem[] newArray(int size) {
            return new PhotoBundleItem[size];
        }
    };

    public PhotoBundleItem(String group_id) {
        photos = new ArrayList<>();
        cartItems = new ArrayList<>();
        this.groupId = group_id;

        // Needs a selected offer with at least one SKU, since get(0) throws on an empty SKU list.
        skuKey = UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getKey();
        quantity = 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeTypedList(this.photos);
        dest.writeInt(this.quantity);
        dest.writeString(this.skuKey);
    }

    public ArrayList<PhotoBundlePhoto> getPhotos() {
        return photos;
    }

    /**
     * Linear scan returning the first photo whose id equals photoId, or null; TextUtils.equals
     * makes a null photoId match a photo with a null id.
     */
    public PhotoBundlePhoto findPhoto(String photoId) {
        if (photos == null || photos.isEmpty()) {
            return null;
        }

        PhotoBundlePhoto existed = null;
        for (PhotoBundlePhoto photo : photos) {
            if (TextUtils.equals(photoId, photo.id)) {
                existed = photo;
                break;
            }
        }

        return existed;
    }

    public void addCartItem(MDCart.MDCartItem item) {
        cartItems.add(item);
    }

    /**
     * Drops the first item id match, ignoring case, here and in the shared MDCart.
     */
    private void removeCartItem(String cartKey) {
        if (TextUtils.isEmpty(cartKey)) {
            return;
        }

        if (cartItems == null || cartItems.isEmpty()) {
            return;
        }

        MDCart.MDCartItem itemToRemove = null;
        for (MDCart.MDCartItem item : cartItems) {
            String itemKey = item.getItemId();
            if (!TextUtils.isEmpty(cartKey) && itemKey.equalsIgnoreCase(cartKey)) {
                itemToRemove = item;
                break;
            }
        }

        if (itemToRemove != null) {
            // Looks the shared cart up by the requested key, and the local entry is dropped even
            // when the shared cart no longer holds it.
            MDCart.MDCartItem itemInCart = MDCart.getInstance().findItemById(cartKey);
            if (itemInCart != null) {
                MDCart.getInstance().removeItem(itemInCart);
            }
            cartItems.remove(itemToRemove);
        }
    }

    public void addPhoto(PhotoBundlePhoto photo) {
        // Example: adding a second photo with id "a" removes the first "a" and its cart entry, and
        // the new one is appended at the end of the list.
        PhotoBundlePhoto existed = findPhoto(photo.id);
        if (existed != null) {
            photos.remove(existed);
            removeCartItem(existed.getCartKey());
        }

        photos.add(photo);
        photo.setOwner(this);
        onPhotosChanged();
    }

    /**
     * Only empties photos; cart entries are kept and onPhotosChanged is not called.
     */
    public void clearPhotos() {
        photos.clear();
    }

    /**
     * Empty hook run after each addPhoto, for subclasses to react to the changed list.
     */
    protected void onPhotosChanged() {

    }
}
