/*
 * Represents one photo on a pop socket item, with its own key, the id of its cart entry, image
 * metadata and a back-reference to the owning item. Only the key, cart key and metadata pass
 * through a parcel, so the owner link must be set again through setItem. Changing the cart key or
 * the metadata calls the same onCartKeyChanged hook.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrolix.screens.mydeals.MDPhotoEditHelper;

public class PopSocketPhoto implements Parcelable {
    /**
     * Package-private so that PopSocketItem can compare photo keys directly when it looks up or
     * replaces photos.
     */
    String key;
    String cartKey;
    private PopSocketItem item;
    private MDPhotoEditHelper.MDImageMeta imageMeta;

    public PopSocketPhoto() {
    }

    /**
     * The read order matches writeToParcel: key, cart key, then metadata, which is loaded with
     * MDImageMeta's own class loader.
     */
    protected PopSocketPhoto(Parcel in) {
        this.key = in.readString();
        this.cartKey = in.readString();
        this.imageMeta = (MDPhotoEditHelper.MDImageMeta) in.readParcelable(MDPhotoEditHelper.MDImageMeta.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.cartKey);
        dest.writeParcelable(this.imageMeta, flags);
    }

    public void setItem(PopSocketItem item) {
        this.item = item;
    }

    public static final Parcelable.Creator<PopSocketPhoto> CREATOR = new Parcelable.Creator<PopSocketPhoto>() {
        @Override
        public PopSocketPhoto createFromParcel(Parcel source) {
            return new PopSocketPhoto(source);
        }

        @Override
        public PopSocketPhoto[] newArray(int size) {
            return new PopSocketPhoto[size];
        }
    };

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCartKey() {
        return this.cartKey;
    }

    public void setCartKey(String cartKey) {
        this.cartKey = cartKey;
        this.onCartKeyChanged();
    }

    protected void onCartKeyChanged() {
    }

    /**
     * A null argument is ignored, so this method cannot clear the metadata. A non-null value also
     * calls onCartKeyChanged.
     */
    public void setImageMeta(MDPhotoEditHelper.MDImageMeta meta) {
        if (meta == null) {
            return;
        }
        this.imageMeta = meta;
        this.onCartKeyChanged();
    }

    public MDPhotoEditHelper.MDImageMeta getImageMeta() {
        return this.imageMeta;
    }
}
