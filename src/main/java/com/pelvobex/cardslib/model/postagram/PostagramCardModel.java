package com.pelvobex.cardslib.model.postagram;

import android.graphics.Bitmap;

import com.pelvobex.cardslib.model.product.ImageAppearance;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

/**
 * Card state parceled by PostagramCardModel$$Parcelable. The transient bitmaps are dropped, so
 * after unparceling only paths, URLs, ids, positions and text fields remain.
 */
@Parcel
public class PostagramCardModel {

    List<String> mLayerColors;

    /**
     * The scale according to the photo view in the card
     */
    float mCardViewScale;

    /**
     * The cropped photo
     */
    transient Bitmap mCroppedBitmap;

    /**
     * The local paths of the cropped photo(s)
     */
    String[] mCroppedPhotoPath;

    /**
     * The raw user photo in bitmap, set to transient so Parceler won't try to parse it
     */
    transient Bitmap mRawPhoto;


    /**
     * The message to display on the front of the card
     */

    String mMessage;

    /**
     * The local cached paths of the front message bitmap(s)
     */
    String[] mFrontTextBitmapPath;

    /**
     * The bitmap of the front message
     */
    transient Bitmap mFrontTextBitmap;


    /**
     * The local cached path of the back message bitmap
     */
    String mBackTextBitmapPath;

    /**
     * The bitmap of the back message
     */
    transient Bitmap mBackTextBitmap;

    /**
     * The position values of the photo
     */
    float[] mPhotoPositions;

    /**
     * The template name of the postcard
     */
    String mTemplateName;

    /**
     * The product id of the postcard
     */
    String mProductId;

    /**
     * The postagram product of the card
     */
    PostagramProduct mPostagramProduct;

    /**
     * Parceled as 1 or 0.
     */
    boolean mIsUpdateOrder = false;

    /**
     * IDs of the front photos
     */
    List<Integer> frontPhotoIds = new ArrayList<>();

    /**
     * URLs of the front photos
     */
    List<String> frontPhotoUrls = new ArrayList<>();

    /**
     * Used by the parcel reader. It leaves frontPhotoIds and frontPhotoUrls as empty lists until
     * read replaces them.
     */
    public PostagramCardModel() {}

    /**
     * Fills mRawPhoto, not mCroppedBitmap. frontPhotoIds stays an empty list, and frontPhotoUrls
     * takes the argument as given, which may be null.
     */
    public PostagramCardModel(String message, String templateName, String productId,
                              List<String> layerColors, Bitmap frontPhotoBitmap,
                              Bitmap frontTextBitmap, Bitmap backTextBitmap, float[] photoPositions, float cardViewScale, PostagramProduct postagramProduct, List<String> frontPhotoUrls) {
        mMessage = message;
        mTemplateName = templateName;
        mProductId = productId;
        mLayerColors = layerColors;
        mRawPhoto = frontPhotoBitmap;
        mFrontTextBitmap = frontTextBitmap;
        mBackTextBitmap = backTextBitmap;
        mPhotoPositions = photoPositions;
        mPostagramProduct = postagramProduct;
        mCardViewScale = cardViewScale;
        this.frontPhotoUrls = frontPhotoUrls;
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
     * Always a one-element list, holding null when mMessage is null.
     */
    public List<String> getMessageAsList() {
        List<String> messages = new ArrayList<>();
        messages.add(mMessage);
        return messages;
    }

    public void setIsUpdateOrder(boolean isUpdateOrder) {
        this.mIsUpdateOrder = isUpdateOrder;
    }
    public boolean isUpdateOrder() {
        return mIsUpdateOrder;
    }

    /**
     * Always one element. It is null after unparceling because mRawPhoto is transient.
     */
    public List<Bitmap> getFrontPhotoBitmapAsList() {
        List<Bitmap> frontPhotos = new ArrayList<>();
        frontPhotos.add(mRawPhoto);
        return frontPhotos;
    }

    /**
     * Always one element, which is null when no positions were set.
     */
    public List<float[]> getPhotoPositionAsList() {
        List<float[]> photoPositions = new ArrayList<>();
        photoPositions.add(mPhotoPositions);
        return photoPositions;
    }

    /**
     * Requires a non-null mPostagramProduct with at least one image area. Only the first area is
     * used.
     */
    public List<ImageAppearance> getImageAppearanceAsList() {
        List<ImageAppearance> imageAppearances = new ArrayList<>();
        imageAppearances.add(mPostagramProduct.getImageAreas().get(0));
        return imageAppearances;
    }

    /**
     * Null after unparceling. getBackTextBitmapPath gives the cached path instead.
     */
    public Bitmap getBackTextBitmap() {
        return mBackTextBitmap;
    }

    /**
     * Always one element. It is null after unparceling because mFrontTextBitmap is transient.
     */
    public List<Bitmap> getFrontTextBitmapAsList() {
        List<Bitmap> frontBitmapAsList = new ArrayList<>();
        frontBitmapAsList.add(mFrontTextBitmap);
        return frontBitmapAsList;
    }

    public void setCroppedBitmap(Bitmap croppedBitmap) {
        mCroppedBitmap = croppedBitmap;
    }

    public Bitmap getCroppedBitmap() {
        return mCroppedBitmap;
    }

    public String[] getCroppedPhotoPath() {
        return mCroppedPhotoPath;
    }

    public void setCroppedPhotoPath(String[] mCroppedPhotoPath) {
        this.mCroppedPhotoPath = mCroppedPhotoPath;
    }

    public String[] getFrontTextBitmapPath() {
        return mFrontTextBitmapPath;
    }

    public void setFrontTextBitmapPath(String[] frontTextBitmapPath) {
        mFrontTextBitmapPath = frontTextBitmapPath;
    }

    public String getBackTextBitmapPath() {
        return mBackTextBitmapPath;
    }

    public void setBackTextBitmapPath(String backTextBitmapPath) {
        mBackTextBitmapPath = backTextBitmapPath;
    }

    public float getCardViewScale() {
        return mCardViewScale;
    }

    public List<Integer> getFrontPhotoIds() {
        return frontPhotoIds;
    }

    public void setFrontPhotoIds(List<Integer> frontPhotoIds) {
        this.frontPhotoIds = frontPhotoIds;
    }

    public List<String> getFrontPhotoUrls() {
        return frontPhotoUrls;
    }

    public void setFrontPhotoUrls(List<String> frontPhotoUrls) {
        this.frontPhotoUrls = frontPhotoUrls;
    }
}
