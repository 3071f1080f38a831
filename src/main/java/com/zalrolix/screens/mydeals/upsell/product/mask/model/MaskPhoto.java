/*
 * Holds one photo of a mask item: its file path, preview path and image edit metadata, and passes
 * them through an Android Parcel. Setting the preview path or the metadata calls an overridable
 * onUpdated hook. The back-link to the mask item is kept only in memory.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrolix.screens.mydeals.MDPhotoEditHelper;

public class MaskPhoto implements Parcelable {
    private MDPhotoEditHelper.MDImageMeta imageMeta;
    public String path;
    public String previewPath;
    private MaskItem maskItem;

    public MaskPhoto() {

    }

    /**
     * Reads fields in the order writeToParcel writes them (path, preview path, metadata), so
     * changing one order without the other misreads the parcel. The mask item is not parceled, so
     * a restored copy has it null.
     */
    protected MaskPhoto(Parcel in) {
        path = in.readString();
        previewPath = in.readString();
        imageMeta = in.readParcelable(MDPhotoEditHelper.MDImageMeta.class.getClassLoader());
    }

    public static final Creator<MaskPhoto> CREATOR = new Creator<MaskPhoto>() {
        @Override
        public MaskPhoto createFromParcel(Parcel in) {
            return new MaskPhoto(in);
        }

        @Override
        public MaskPhoto[] newArray(int size) {
            return new MaskPhoto[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(previewPath);
        dest.writeParcelable(imageMeta, flags);
    }

    public void setMaskItem(MaskItem maskItem) {
        this.maskItem = maskItem;
    }

    public String getPath() {
        return path;
    }

    /**
     * Unlike the preview path and metadata setters, this does not call onUpdated.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
        onUpdated();
    }
    /**
     * A null argument is ignored, so the metadata cannot be cleared here and no update fires.
     */
    public void setImageMeta(MDPhotoEditHelper.MDImageMeta imageMeta) {
        if (imageMeta == null) {
            return;
        }
        this.imageMeta = imageMeta;
        onUpdated();
    }

    public MDPhotoEditHelper.MDImageMeta getImageMeta() {
        return imageMeta;
    }


    /**
     * Empty here; subclasses can override it to react after the preview path or metadata changes.
     */
    protected void onUpdated() {

    }
}
