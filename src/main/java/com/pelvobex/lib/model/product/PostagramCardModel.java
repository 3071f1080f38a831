/*
 * Holds the inputs for one card: message, template name, product id, layer colors, the raw photo
 * with its positions, front and back text bitmaps, and the PostagramProduct. The full constructor
 * sets all of these, while the update flag and the cropped bitmap are set afterwards through
 * setters. Several getters wrap a single value in a new one-element list.
 * PostagramCardModel$$Parcelable reads and writes every field by its name.
 */
package com.pelvobex.lib.model.product;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PostagramCardModel {

    private String mMessage;
    private String mTemplateName;
    private String mProductId;
    private List<String> mLayerColors;
    private Bitmap mRawPhoto;
    private Bitmap mFrontTextBitmap;
    private Bitmap mBackTextBitmap;
    private float[] mPhotoPositions;
    private PostagramProduct mPostagramProduct;
    /**
     * The constructors leave this false; only setIsUpdateOrder changes it.
     */
    private boolean mIsUpdateOrder = false;
    private Bitmap mCroppedBitmap;

    /**
     * The parcel reader creates an instance with this constructor and then sets each field by
     * name.
     */
    @SuppressWarnings("unused")
    public PostagramCardModel() {
    }

    public PostagramCardModel(String message,
                              String templateName,
                              String productId,
                              List<String> layerColors,
                              Bitmap rawPhoto,
                              Bitmap frontTextBitmap,
                              Bitmap backTextBitmap,
                              float[] photoPositions,
                              PostagramProduct postagramProduct) {
        mMessage = message;
        mTemplateName = templateName;
        mProductId = productId;
        mLayerColors = layerColors;
        mRawPhoto = rawPhoto;
        mFrontTextBitmap = frontTextBitmap;
        mBackTextBitmap = backTextBitmap;
        mPhotoPositions = photoPositions;
        mPostagramProduct = postagramProduct;
    }

    public PostagramProduct getPostagramProduct() {
        return mPostagramProduct;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getTemplateName() {
        return mTemplateName;
    }

    public String getProductId() {
        return mProductId;
    }

    public List<String> getLayerColors() {
        return mLayerColors;
    }

    /**
     * Returns a new one-element list on each call; a null message yields a list holding null.
     */
    public List<String> getMessageAsList() {
        List<String> frontMessages = new ArrayList<>();
        frontMessages.add(mMessage);
        return frontMessages;
    }

    public void setIsUpdateOrder(boolean isUpdate) {
        mIsUpdateOrder = isUpdate;
    }

    public boolean isUpdateOrder() {
        return mIsUpdateOrder;
    }

    public List<Bitmap> getFrontPhotoBitmapAsList() {
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(mRawPhoto);
        return bitmaps;
    }

    /**
     * The list holds the model's own array, not a copy, so changes through it alter the model.
     */
    public List<float[]> getPhotoPositionAsList() {
        List<float[]> photoPositions = new ArrayList<>();
        photoPositions.add(mPhotoPositions);
        return photoPositions;
    }

    /**
     * Requires mPostagramProduct to be non-null with at least one image area, since only the first
     * area is used.
     */
    public List<ImageAppearance> getImageAppearanceAsList() {
        List<ImageAppearance> imageAppearances = new ArrayList<>();
        imageAppearances.add(mPostagramProduct.getImageAreas().get(0));
        return imageAppearances;
    }

    public Bitmap getBackTextBitmap() {
        return mBackTextBitmap;
    }

    public List<Bitmap> getFrontTextBitmapAsList() {
        List<Bitmap> frontTextBitmap = new ArrayList<>();
        frontTextBitmap.add(mFrontTextBitmap);
        return frontTextBitmap;
    }

    public void setCroppedBitmap(Bitmap croppedBitmap) {
        mCroppedBitmap = croppedBitmap;
    }

    public Bitmap getCroppedBitmap() {
        return mCroppedBitmap;
    }
}
