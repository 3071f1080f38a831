/*
 * Holds one user-designed card: the product detail it is built on, the chosen style and template,
 * front and back messages, photo paths, positions and filter ids, pack quantity, and in-memory
 * bitmaps for photos and rendered snapshots. Callers fill it through setters, and nothing here
 * checks the fields against each other or against the product detail. Identity comes from a random
 * id, sort order from the saved date, and delete removes the saved front snapshot file.
 */
package com.pelvobex.lib.model.product;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.pelvobex.lib.model.product.Ink.Style;
import com.pelvobex.lib.model.product.Ink.Template;
import com.pelvobex.lib.util.file.FileUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.parceler.Parcel;

/**
 * Marked for the Parceler library so a card can be passed through an Android Parcel.
 */
@Parcel
public class InkCard implements Comparable<InkCard> {

    public static final String REFERENCE_PHOTO_FILE_PATH = "card_photo";

    private ProductDetail mProductDetail;

    private Style mStyle;

    private int mStylePosition;

    /**
     * Integer-keyed filter ids, read through getPhotoFilterIds and replaced as a whole by
     * setFilterId; it stays null until that setter runs.
     */
    private HashMap<Integer, String> mFilterIdsMap;

    private Template mSelectedTemplate;

    private String mBackMessage;

    private float mMessageFontSize;

    /**
     * Starts as an empty list so a fresh card returns a non-null list, but setFrontMessages may
     * replace it with any list, null included.
     */
    private List<String> mFrontMessages = new ArrayList<>();

    private int mPackQuantity;

    /**
     * Random UUID set once in each constructor; equals and hashCode use nothing else.
     */
    private final String mId;

    private String mCardFrontSnapshotPath;

    private transient Bitmap mCardFrontSnapshot;

    private transient List<Bitmap> mCardFrontMessageSnapshots;

    private transient Bitmap mCardBackMessageSnapshot;

    private boolean mIsSelected = false;

    /**
     * Null after the no-arg constructor, so it must be set before cards are compared.
     */
    private Date mDateSaved;

    /**
     * One-way flag: setIsPopulated sets it and no method clears it.
     */
    private boolean mIsPopulated = false;

    // Current front photos, not parcelled.
    private transient List<Bitmap> mPhotos;

    /**
     * Stored as given; its length is not checked against the photo paths or the product's image
     * appearances.
     */
    private List<float[]> mPhotoPositions;
    private List<String> mPhotoPaths = new ArrayList<>();

    private transient Bitmap[] mCroppedPhotos;

    private boolean mUpdateOrder = false;

    private String mTemplateTypeName;

    private transient Drawable mCardTemplateBitmap;

    /**
     * Leaves the saved date null, so call setDateSaved before sorting such cards.
     */
    public InkCard() {
        mId = UUID.randomUUID().toString();
    }

    public InkCard(Date dateSaved) {
        mDateSaved = dateSaved;
        mId = UUID.randomUUID().toString();
    }

    public String getId() {
        return mId;
    }

    public ProductDetail getProductDetail() {
        return mProductDetail;
    }

    public void setProductDetail(ProductDetail productDetail) {
        this.mProductDetail = productDetail;
    }

    /**
     * Needs the product detail to be set; with none, this and the template-name getters throw on
     * the null reference.
     */
    public String getProductId() {
        return mProductDetail.getId();
    }

    /**
     * Returns the live list, not a copy, so a caller's edits change this card; getPhotoPaths
     * behaves the same way.
     */
    public List<String> getFrontMessages() {
        return mFrontMessages;
    }

    public void setFrontMessages(List<String> frontMessages) {
        mFrontMessages = frontMessages;
    }

    /**
     * Returns an empty string when the product has no classic template; the premium getter does
     * the same, but the pack getter does no null check.
     */
    public String getClassicTemplateName() {
        return mProductDetail.getClassicTemplate() != null
                ? mProductDetail.getClassicTemplate().getName()
                : "";
    }

    public String getPackTemplateName() {
        return mProductDetail.getPackTemplate().getName();
    }

    public String getPremiumTemplateName() {
        return mProductDetail.getPremiumTemplate() != null
                ? mProductDetail.getPremiumTemplate().getName()
                : "";
    }

    public Style getStyle() {
        return mStyle;
    }

    /**
     * Style and position are written in one call, so they cannot be set apart through this class.
     */
    public void setStyle(Style styleId, int stylePosition) {
        mStyle = styleId;
        mStylePosition = stylePosition;
    }

    public int getStylePosition() {
        return mStylePosition;
    }

    public String getBackMessage() {
        return mBackMessage;
    }

    public void setBackMessage(String backMessage) {
        mBackMessage = backMessage;
    }

    public float getMessageFontSize() {
        return mMessageFontSize;
    }

    public void setMessageFontSize(float messageFontSize) {
        mMessageFontSize = messageFontSize;
    }

    public Template getSelectedTemplate() {
        return mSelectedTemplate;
    }

    public void setSelectedTemplate(Template selectedTemplate) {
        mSelectedTemplate = selectedTemplate;
    }

    public int getPackQuantity() {
        return mPackQuantity;
    }

    public void setPackQuantity(int packQuantity) {
        mPackQuantity = packQuantity;
    }

    public List<String> getPhotoPaths() {
        return mPhotoPaths;
    }

    public void setPhotoPaths(List<String> photoPath) {
        this.mPhotoPaths = photoPath;
    }

    public String getCardFrontSnapshotPath() {
        return mCardFrontSnapshotPath;
    }

    public void setCardFrontSnapshotPath(String cardFrontSnapshotPath) {
        mCardFrontSnapshotPath = cardFrontSnapshotPath;
    }

    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    /**
     * Counts the product's image appearances, giving 0 when that list is null; a product with
     * three appearances gives 3 however many photos the card holds.
     */
    public int getNumberOfPhotosForProduct() {
        return mProductDetail.getImageAppearances() == null
                ? 0
                : mProductDetail.getImageAppearances().size();
    }

    public Date getDateSaved() {
        return mDateSaved;
    }

    public void setDateSaved(Date dateSaved) {
        mDateSaved = dateSaved;
    }

    public List<Bitmap> getPhotos() {
        return mPhotos;
    }

    public void setPhotos(List<Bitmap> photos) {
        mPhotos = photos;
    }

    public Bitmap getCardFrontSnapshot() {
        return mCardFrontSnapshot;
    }

    public void setCardFrontSnapshot(Bitmap cardFrontSnapshot) {
        mCardFrontSnapshot = cardFrontSnapshot;
    }

    public List<float[]> getPhotoPositions() {
        return mPhotoPositions;
    }

    public void setPhotoPositions(List<float[]> imagePositions) {
        mPhotoPositions = imagePositions;
    }

    public Bitmap[] getCroppedPhotos() {
        return mCroppedPhotos;
    }

    public void setCroppedPhotos(Bitmap[] bitmaps) {
        mCroppedPhotos = bitmaps;
    }

    public HashMap<Integer, String> getPhotoFilterIds() {
        return mFilterIdsMap;
    }

    public Bitmap getCardBackMessageSnapshot() {
        return mCardBackMessageSnapshot;
    }

    public void setCardBackMessageSnapshot(Bitmap cardBackMessageSnapshot) {
        mCardBackMessageSnapshot = cardBackMessageSnapshot;
    }

    public List<Bitmap> getCardFrontMessageSnapshots() {
        return mCardFrontMessageSnapshots;
    }

    public void setCardFrontMessageSnapshots(List<Bitmap> cardFrontMessageSnapshots) {
        mCardFrontMessageSnapshots = cardFrontMessageSnapshots;
    }

    public void setFilterId(HashMap<Integer, String> filterIds) {
        mFilterIdsMap = filterIds;
    }

    /**
     * Only the front snapshot file is passed to FileUtil; the files in mPhotoPaths and the
     * in-memory bitmaps are left as they are.
     */
    public void delete() {
        FileUtil.deleteFile(mCardFrontSnapshotPath);
    }

    public void setIsPopulated() {
        mIsPopulated = true;
    }

    public boolean isPopulated() {
        return mIsPopulated;
    }

    @Override
    public boolean equals(Object o) {
        // Two cards are equal only when their ids match, so a card keeps its identity in sets and
        // maps while its content is edited, and two cards with identical content but different ids
        // stay distinct.
        if (o instanceof InkCard) {
            return getId().equals(((InkCard) o).getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public int compareTo(InkCard another) {
        // Sorts ascending by saved date, oldest first; a null date on either card makes this throw
        // a NullPointerException.
        return mDateSaved.compareTo(another.getDateSaved());
    }

    public boolean isUpdateOrder() {
        return mUpdateOrder;
    }

    public void setUpdateOrder(boolean updateOrderMessage) {
        this.mUpdateOrder = updateOrderMessage;
    }

    public String getTemplateTypeName() {
        return mTemplateTypeName;
    }

    public void setTemplateTypeName(String templateTypeName) {
        mTemplateTypeName = templateTypeName;
    }

    /**
     * Returns whatever drawable setCardTemplateDrawable stored; the card never builds it.
     */
    public Drawable getCardTemplateDrawable() {
        return mCardTemplateBitmap;
    }

    public void setCardTemplateDrawable(Drawable cardTemplateDrawable) {
        mCardTemplateBitmap = cardTemplateDrawable;
    }
}
