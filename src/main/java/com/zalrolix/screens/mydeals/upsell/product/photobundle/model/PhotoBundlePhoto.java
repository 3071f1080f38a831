/*
 * Describes one photo placed in a bundle: its id, cart key, image edit metadata, rotation, scale
 * and pixel size, plus a back link to the PhotoBundleItem that holds it. It is Parcelable, but the
 * owner link is not written, so a restored photo has no owner until PhotoBundleItem.addPhoto sets
 * it again. setCartKey and setMeta call the onPhotoChanged hook, while the other setters only
 * store their value.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrolix.screens.mydeals.MDPhotoEditHelper;

public class PhotoBundlePhoto implements Parcelable {

    /**
     * Package-private so PhotoBundleItem can read id directly in findPhoto and addPhoto.
     */
    String id;
    String cartKey;
    private MDPhotoEditHelper.MDImageMeta meta;
    private int rotation;
    private int scale;
    /** Pixel size of the picked photo. */
    private int width;
    private int height;

    private PhotoBundleItem owner;

    public PhotoBundlePhoto() {

    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Field order must match writeToParcel: id, cartKey, meta, rotation, scale, width, height.
     */
    protected PhotoBundlePhoto(Parcel in) {
        id = in.readString();
        cartKey = in.readString();
        // Uses the metadata class's own class loader so the nested Parcelable can be instantiated.
        meta = in.readParcelable(MDPhotoEditHelper.MDImageMeta.class.getClassLoader());
        rotation = in.readInt();
        scale = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.cartKey);
        dest.writeParcelable(this.meta, flags);
        dest.writeInt(this.rotation);
        dest.writeInt(this.scale);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoBundlePhoto> CREATOR = new Creator<PhotoBundlePhoto>() {
        @Override
        public PhotoBundlePhoto createFromParcel(Parcel in) {
            return new PhotoBundlePhoto(in);
        }

        @Override
        public PhotoBundlePhoto[] newArray(int size) {
            return new PhotoBundlePhoto[size];
        }
    };

    public void setOwner(PhotoBundleItem owner) {
        this.owner = owner;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCartKey() {
        return cartKey;
    }

    public void setCartKey(String cartKey) {
        this.cartKey = cartKey;
        onPhotoChanged();
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * A null meta is ignored, so once set the metadata cannot be cleared through this setter, and
     * the hook does not fire for null.
     */
    public void setMeta(MDPhotoEditHelper.MDImageMeta meta) {
        if (meta == null) {
            return;
        }
        this.meta = meta;
        onPhotoChanged();
    }

    public MDPhotoEditHelper.MDImageMeta getMeta() {
        return meta;
    }


    /**
     * Empty hook called after setCartKey and after a non-null setMeta; subclasses can override it.
     */
    protected void onPhotoChanged() {

    }
}
