/*
 * Holds the full state of one card: product, template and style choice, front, back and inner
 * messages, font settings, photo paths, ids, positions and filters, snapshot paths and pack
 * quantity. Fields without transient are package-private so that InkCardModel$$Parcelable in the
 * same package can write and read them directly. The transient fields hold bitmaps and two flags
 * that live only in memory. initInkCardFromOrder builds a populated card from a PastOrder and an
 * InkProduct, choosing a template and style from the order. equals and hashCode depend only on the
 * UUID string set at construction, compareTo orders by save date, and many getters read through
 * mInkProduct, so it must be set before they are called.
 */
package com.pelvobex.cardslib.model;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.pelvobex.cardslib.screens.orderhistory.models.PastOrder;
import com.pelvobex.cardslib.util.file.FileUtil;
import com.pelvobex.cardslib.util.text.ColorUtils;
import com.pelvobex.libcommons.model.CustomMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.parceler.Parcel;

@Parcel
public class InkCardModel implements Comparable<InkCardModel> {

    public static final String KEY_UK_FOLDED_CARD = "ink_uk_folded";
    public static final String KEY_UK_FOLDED_CARD_PACK = "ink_uk_pack";
    /**
     * Only a pack quantity of exactly -1 means "not a pack"; a new card starts with it.
     */
    public static final int CARD_PACK_VOID_QUANTITY = -1;

    String mId;
    Date mDateSaved;
    InkProduct mInkProduct;
    List<String> mFrontMessages = new ArrayList<>();
    Style mStyle;
    Template mSelectedTemplate;
    int mPackQuantity = CARD_PACK_VOID_QUANTITY;
    List<String> mPhotoPaths = new ArrayList<>();
    boolean mIsSelected = false;
    String mCardFrontSnapshotPath;
    String mBackMessage;
    List<float[]> mPhotoPositions;
    String[] mCroppedPhotoPaths;
    /**
     * Transient bitmaps are not parcelled. After a restore they are null, or an empty array where
     * an initializer supplies one.
     */
    private transient Bitmap[] mCroppedPhotos;
    HashMap<Integer, String> mFilterIdsMap;
    String mMessageFontName;
    float mMessageFontSize;
    /**
     * This default message color is an ARGB int. initInkCardFromOrder replaces it with the color
     * parsed from the order.
     */
    int mMessageFontColor = 0xff221e1e;
    HashMap<String, CustomMessage> customMessages = new HashMap<>();
    boolean mIsPopulated = false;
    String mCardBackMessageSnapshotPath;
    String[] mCardFrontMessageSnapshotPaths;
    List<Integer> frontPhotoIds = new ArrayList<>();
    List<Integer> innerPhotoIds = new ArrayList<>();
    List<String> mInnerPhotoPaths;
    boolean mUpdateOrder = false;
    boolean mIsCheckedForDelete;
    String mTemplateTypeName;
    private transient Bitmap mCardTemplateBitmap;
    /**
     * The empty-array initializer makes the getter return a zero-length array rather than null
     * until a setter runs, and again after a parcel read, because read builds a new instance.
     */
    private transient Bitmap[] mCardFrontMessageSnapshots = new Bitmap[0];
    private transient Bitmap mCardBackMessageSnapshot;
    private transient List<Bitmap> mCardFrontPhotos;
    private transient Bitmap mCardFrontSnapshot;
    List<InkTextConfig> frontTextConfigs = new ArrayList<>();
    InkTextConfig backTextConfig = new InkTextConfig();

    int mStylePosition;

    private transient Bitmap mCardInnerMessageSnapshot;
    private transient Bitmap[] mCardTextInnerPhotoSnapshots = new Bitmap[0];
    private transient List<Bitmap> mInnerPhotos;
    String mCardInnerMessageSnapshotPath;
    String[] mCardInnerImageMessageSnapshotPaths;
    String previewUrl;
    private transient boolean mIsCardRestored;
    /**
     * Outer keys map to inner maps from Integer to String. The field is public, and the parcel
     * wrapper keeps a null inner map as null.
     */
    public HashMap<String, HashMap<Integer, String>> filterMap = new HashMap<>();

    List<String> mInnerPhotoMessages;
    List<String> mInnerTextMessages;
    float mCardViewScale;
    List<float[]> mInnerPhotoPositions;

    private transient boolean mIsForSavedOrSendAnother;
    String[] mCroppedInnerPhotoPaths;
    private transient Bitmap[] mCroppedInnerPhotos;
    String dieCutId;
    boolean hasSignature;

    public InkCardModel() {
        // A random UUID makes every new card unequal to every other card. A parcel round trip
        // restores the stored id, so a restored copy equals its source.
        mId = UUID.randomUUID().toString();
    }

    public InkCardModel(Date dateSaved) {
        mDateSaved = dateSaved;
        mId = UUID.randomUUID().toString();
    }

    public String getId() {
        return mId;
    }

    public InkProduct getProductDetail() {
        return this.mInkProduct;
    }

    public List<String> getFrontMessages() {
        return this.mFrontMessages;
    }

    public void setFrontMessages(List<String> messages) {
        this.mFrontMessages = messages;
    }

    public void setProductDetail(InkProduct productDetail) {
        this.mInkProduct = productDetail;
    }

    public String getProductId() {
        // mInkProduct must be set, or this throws NullPointerException.
        return this.mInkProduct.getId();
    }

    public String getClassicTemplateName() {
        if (mInkProduct.getClassicTemplate() != null) {
            return mInkProduct.getClassicTemplate().getName();
        }

        return "";
    }

    public String getPackTemplateName() {
        // Unlike the classic and premium variants, this has no null check, so the product's pack
        // template must be present.
        return mInkProduct.getPackTemplate().getName();
    }

    public String getPremiumTemplateName() {
        if (mInkProduct.getPremiumTemplate() != null) {
            return mInkProduct.getPremiumTemplate().getName();
        }

        return "";
    }

    public Style getStyle() {
        return this.mStyle;
    }

    /**
     * The style and its index in the product's style list are stored together.
     * initInkCardFromOrder passes null and -1 when no style matches.
     */
    public void setStyle(Style style, int stylePosition) {
        this.mStyle = style;
        mStylePosition = stylePosition;
    }

    public int getStylePosition() {
        return mStylePosition;
    }

    public String getBackMessage() {
        return this.mBackMessage;
    }

    public void setBackMessage(String backMessage) {
        this.mBackMessage = backMessage;
    }

    public float getMessageFontSize() {
        return this.mMessageFontSize;
    }

    public void setMessageFontSize(float messageFontSize) {
        this.mMessageFontSize = messageFontSize;
    }

    public Template getSelectedTemplate() {
        return mSelectedTemplate;
    }

    public void setSelectedTemplate(Template selectedTemplate) {
        this.mSelectedTemplate = selectedTemplate;
    }

    public int getPackQuantity() {
        return mPackQuantity;
    }

    public void setPackQuantity(int packQuantity) {
        this.mPackQuantity = packQuantity;
    }

    public List<String> getPhotoPaths() {
        return mPhotoPaths;
    }

    public void setPhotoPaths(List<String> photoPaths) {
        this.mPhotoPaths = photoPaths;
    }

    public String getCardFrontSnapshotPath() {
        return mCardFrontSnapshotPath;
    }

    public void setCardFrontSnapshotPath(String cardFrontSnapshotPath) {
        this.mCardFrontSnapshotPath = cardFrontSnapshotPath;
    }

    public void setIsSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public int getNumberOfPhotosForProduct() {
        // A product with no image appearance list counts as needing 0 photos.
        if (mInkProduct.getImageAppearances() == null) {
            return 0;
        }

        return mInkProduct.getImageAppearances().size();
    }

    public Date getDateSaved() {
        return mDateSaved;
    }

    public void setDateSaved(Date dateSaved) {
        this.mDateSaved = dateSaved;
    }

    public Bitmap getCardFrontSnapshot() {
        return this.mCardFrontSnapshot;
    }

    public void setCardFrontSnapshot(Bitmap cardFrontSnapshot) {
        this.mCardFrontSnapshot = cardFrontSnapshot;
    }

    public List<float[]> getPhotoPositions() {
        return mPhotoPositions;
    }

    public void setPhotoPositions(List<float[]> photoPositions) {
        this.mPhotoPositions = photoPositions;
    }

    public String[] getCroppedPhotoPaths() {
        return mCroppedPhotoPaths;
    }

    public void setCroppedPhotoPaths(String[] croppedPhotoPaths) {
        this.mCroppedPhotoPaths = croppedPhotoPaths;
    }

    public HashMap<Integer, String> getPhotoFilterIds() {
        return mFilterIdsMap;
    }

    public String getCardBackMessageSnapshotPath() {
        return mCardBackMessageSnapshotPath;
    }

    public void setCardBackMessageSnapshotPath(String cardBackMessageSnapshotPath) {
        this.mCardBackMessageSnapshotPath = cardBackMessageSnapshotPath;
    }

    public String[] getCardFrontMessageSnapshotPaths() {
        return mCardFrontMessageSnapshotPaths;
    }

    public void setCardFrontMessageSnapshotPaths(String[] cardFrontMessageSnapshotPaths) {
        this.mCardFrontMessageSnapshotPaths = cardFrontMessageSnapshotPaths;
    }

    public void setFilterId(HashMap<Integer, String> filterIdsMap) {
        this.mFilterIdsMap = filterIdsMap;
    }

    public void delete() {
        // Only the front snapshot file is removed. Other stored paths and the model's fields are
        // left unchanged.
        FileUtil.deleteFile(mCardFrontSnapshotPath);
    }

    public void setIsPopulated() {
        // The flag can only be set to true here. The parcel read is the only other place that
        // assigns it.
        mIsPopulated = true;
    }

    public boolean isPopulated() {
        return mIsPopulated;
    }

    @Override
    public boolean equals(Object compareCard) {
        // An instanceof test is false for null, so equals(null) returns false.
        if (compareCard instanceof InkCardModel) {
            return getId().equals(((InkCardModel) compareCard).getId());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public int compareTo(InkCardModel compareCard) {
        // Cards are ordered by mDateSaved, oldest first. Both cards need a non-null date, which
        // the no-argument constructor does not set.
        return mDateSaved.compareTo(compareCard.getDateSaved());
    }

    public boolean isUpdateOrder() {
        return mUpdateOrder;
    }

    public void setUpdateOrder(boolean updateOrder) {
        mUpdateOrder = updateOrder;
    }

    public String getTemplateTypeName() {
        return mTemplateTypeName;
    }

    public void setTemplateTypeName(String templateTypeName) {
        mTemplateTypeName = templateTypeName;
    }

    public Bitmap getCardTemplateDrawable() {
        return mCardTemplateBitmap;
    }

    public void setCardTemplateDrawable(Bitmap cardTemplateBitmap) {
        mCardTemplateBitmap = cardTemplateBitmap;
    }

    public Bitmap[] getCroppedPhotos() {
        return mCroppedPhotos;
    }

    public void setCroppedPhotos(Bitmap[] croppedPhotos) {
        mCroppedPhotos = croppedPhotos;
    }

    public Bitmap[] getCardFrontMessageSnapshots() {
        return mCardFrontMessageSnapshots;
    }

    public Bitmap getCardBackMessageSnapshot() {
        return mCardBackMessageSnapshot;
    }

    public void setCardFrontMessageSnapshots(Bitmap[] cardFrontMessageSnapshots) {
        mCardFrontMessageSnapshots = cardFrontMessageSnapshots;
    }

    public void setBackMessageSnapshot(Bitmap cardBackMessageSnapshot) {
        mCardBackMessageSnapshot = cardBackMessageSnapshot;
    }

    public List<Bitmap> getCardFrontPhotos() {
        return mCardFrontPhotos;
    }

    public boolean isForSavedOrSendAnother() {
        return mIsForSavedOrSendAnother;
    }

    public void setCardFrontPhotos(List<Bitmap> cardPhotos) {
        mCardFrontPhotos = cardPhotos;
    }

    public void setIsForSavedOrSendAnother(boolean isForSavedOrSendAnother) {
        mIsForSavedOrSendAnother = isForSavedOrSendAnother;
    }

    public boolean isCardRestored() {
        return mIsCardRestored;
    }

    public void setIsCardRestored(boolean isCardRestored) {
        mIsCardRestored = isCardRestored;
    }

    public float getCardViewScale() {
        return mCardViewScale;
    }

    public void setCardViewScale(float cardViewScale) {
        mCardViewScale = cardViewScale;
    }

    /**
     * Builds a new card dated now from a past order. The message font name and color are set
     * before the back text config, because that config is built from the card's values just
     * stored.
     */
    public static InkCardModel initInkCardFromOrder(
            InkProduct inkProduct,
            PastOrder pastOrder
    ) {
        InkCardModel inkCardModel = new InkCardModel(new Date());
        inkCardModel.setBackMessage(pastOrder.getMessage());
        inkCardModel.setMessageFontName(pastOrder.getMessageFontName());
        inkCardModel.setMessageFontColor(ColorUtils.parseColor(pastOrder.getMessageFontColor()));
        inkCardModel.setBackTextConfig(
            new InkTextConfig(inkCardModel.getMessageFontName(), inkCardModel.getMessageFontColor()));
        inkCardModel.setPhotoPaths(pastOrder.getFrontPhotoUrls());
        inkCardModel.setPreviewUrl(pastOrder.getPreviewUrl());
        inkCardModel.setFrontMessages(pastOrder.getFrontMessages());
        inkCardModel.setInnerPhotoPaths(pastOrder.getInnerImagePhotoUrls());
        inkCardModel.setInnerPhotoSideTextMessages(pastOrder.getInnerImageMessages());

        inkCardModel.setProductDetail(inkProduct);
        inkCardModel.setDieCutId(pastOrder.getDiecutId());
        inkCardModel.setFrontPhotoIds(pastOrder.getFrontPhotoIds());
        inkCardModel.setInnerPhotoIds(pastOrder.getInnerImagePhotoIds());

        // Order of the checks decides the template: "classic" first, then the folded flag, then
        // "pack", otherwise premium. For example, type "pack" with isFolded true gets the premium
        // folded template and no pack quantity, so isCardPack stays false. getTemplateType must
        // not be null.
        if (pastOrder.getTemplateType().equalsIgnoreCase("classic")) {
            inkCardModel.setSelectedTemplate(inkProduct.getClassicTemplate());
        } else if (pastOrder.isFolded()) {
            inkCardModel.setSelectedTemplate(inkProduct.getPremiumFoldedTemplate());
        } else if (pastOrder.getTemplateType().equalsIgnoreCase("pack")) {
            inkCardModel.setSelectedTemplate(inkProduct.getPackTemplate());
            inkCardModel.setPackQuantity(pastOrder.getQuantity());
        } else {
            inkCardModel.setSelectedTemplate(inkProduct.getPremiumTemplate());
        }
        inkCardModel.setCardBackMessageSnapshotPath(pastOrder.getMessageUrl());
        // An empty or null size leaves the default 0f. A non-numeric size makes Float.valueOf
        // throw NumberFormatException.
        if (!TextUtils.isEmpty(pastOrder.getMessageFontSize())) {
            inkCardModel.setMessageFontSize(Float.valueOf(pastOrder.getMessageFontSize()));
        }
        inkCardModel.setTemplateTypeName(pastOrder.getTemplateType());
        // getClassicStyles must not be null. Each style id is compared, ignoring case, with the
        // text form of the order's style id, and the first match wins; a style id of 12, for
        // instance, matches "12".
        List<Style> styles = inkProduct.getClassicStyles();
        // Style stays null and position -1 when no classic style matches the order's style id
        int stylePosition = -1;
        Style style = null;
        for (int i = 0; i < styles.size(); i++) {
            Style candidate = styles.get(i);
            if (candidate.getId().equalsIgnoreCase(String.valueOf(pastOrder.getStyleId()))) {
                style = candidate;
                stylePosition = i;
                break;
            }
        }
        inkCardModel.setStyle(style, stylePosition);
        inkCardModel.setIsPopulated();

        List<String> fontColors = pastOrder.getFrontMessagesFontColors();
        List<String> fontNames = pastOrder.getFrontMessagesFontNames();

        // Front text configs are built only when both lists exist, have equal length and are
        // non-empty. Otherwise the card keeps its initial empty list.
        if (fontColors != null && fontNames != null && fontColors.size() == fontNames.size() && fontColors.size() > 0) {
            List<InkTextConfig> inkTextConfigs = new ArrayList<>();
            for (int i = 0; i < fontColors.size(); i++) {
                String fontName = fontNames.get(i);
                String fontColor = fontColors.get(i);
                Integer color = null;
                if (fontColor != null) {
                    // A color starting with "#" is parsed by Color.parseColor, and any other text
                    // as a decimal int, so "#FF0000" and "-16777216" both work. A null color stays
                    // null.
                    boolean isHexString = fontColor.startsWith("#");
                    try {
                        if (isHexString) {
                            color = Color.parseColor(fontColor);
                        } else {
                            color = Integer.parseInt(fontColor);
                        }
                    } catch (Exception e) {
                        // an unparseable color leaves the config without a color
                        color = null;
                    }
                }

                inkTextConfigs.add(new InkTextConfig(fontName, color));
            }

            inkCardModel.setFrontTextConfigs(inkTextConfigs);
        }

        return inkCardModel;
    }

    public boolean isCheckedForDelete() {
        return mIsCheckedForDelete;
    }

    public void setIsCheckedForDelete(boolean isCheckedForDelete) {
        mIsCheckedForDelete = isCheckedForDelete;
    }

    public boolean isCardPack() {
        // A card is a pack when its quantity is anything but -1.
        return mPackQuantity != CARD_PACK_VOID_QUANTITY;
    }

    /**
     * This pairs with getCardInnerMessageSnapshots, which returns the same array.
     */
    public void setInnerPhotoSideTextSnapshots(Bitmap[] images) {
        mCardTextInnerPhotoSnapshots = images;
    }

    public Bitmap[] getCardInnerMessageSnapshots() {
        return mCardTextInnerPhotoSnapshots;
    }

    public String[] getCroppedInnerPhotoPaths() {
        return mCroppedInnerPhotoPaths;
    }

    public void setCroppedInnerPhotoPaths(String[] croppedInnerPhotoPaths) {
        mCroppedInnerPhotoPaths = croppedInnerPhotoPaths;
    }

    public void setInnerPhotoPaths(List<String> paths) {
        mInnerPhotoPaths = paths;
    }

    public List<String> getInnerPhotoPaths() {
        return mInnerPhotoPaths;
    }

    public Bitmap[] getCroppedInnerPhotos() {
        return mCroppedInnerPhotos;
    }

    public void setCroppedInnerPhotos(Bitmap[] photos) {
        mCroppedInnerPhotos = photos;
    }

    public Bitmap getCardInnerMessageSnapshot() {
        return mCardInnerMessageSnapshot;
    }

    public void setCardInnerMessageSnapshot(Bitmap image) {
        mCardInnerMessageSnapshot = image;
    }

    public List<float[]> getInnerPhotoPositions() {
        return mInnerPhotoPositions;
    }

    public void setInnerPhotoPositions(List<float[]> positions) {
        mInnerPhotoPositions = positions;
    }

    public List<Bitmap> getInnerFrontPhotos() {
        return mInnerPhotos;
    }

    public void setInnerPhotos(List<Bitmap> bitmaps) {
        mInnerPhotos = bitmaps;
    }

    public String[] getCardInnerImageMessageSnapshotPaths() {
        return mCardInnerImageMessageSnapshotPaths;
    }

    public void setCardInnerImageMessageSnapshotPaths(String[] paths) {
        mCardInnerImageMessageSnapshotPaths = paths;
    }

    public List<String> getInnerPhotoMessages() {
        return mInnerPhotoMessages;
    }

    /**
     * getInnerPhotoMessages reads back the list stored by this setter.
     */
    public void setInnerPhotoSideTextMessages(List<String> innerPhotoMessages) {
        mInnerPhotoMessages = innerPhotoMessages;
    }

    public List<String> getInnerTextMessages() {
        return mInnerTextMessages;
    }

    public void setInnerTextSideMessages(List<String> innerTextMessages) {
        mInnerTextMessages = innerTextMessages;
    }

    public String getCardInnerMessageSnapshotPath() {
        return mCardInnerMessageSnapshotPath;
    }

    public void setCardInnerMessageSnapshotPath(String path) {
        mCardInnerMessageSnapshotPath = path;
    }

    public boolean isTemplateFolded() {
        // mInkProduct must be set. The template is only checked when folded cards are supported,
        // and then it must not be null.
        return mInkProduct.isFoldedCardsSupported() && getSelectedTemplate().isFolded();
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String url) {
        previewUrl = url;
    }

    public boolean isFcCardModel() {
        return mInkProduct.isFoldedCardsSupported();
    }

    public String getClassicUpgradeBannerText() {
        if (mInkProduct.getClassicTemplate() != null) {
            return mInkProduct.getClassicTemplate().getUpgradeBannerText();
        } else {
            return "";
        }
    }

    public String getMessageFontName() {
        return mMessageFontName;
    }

    public void setMessageFontName(String messageFontName) {
        mMessageFontName = messageFontName;
    }

    public int getMessageFontColor() {
        return mMessageFontColor;
    }

    public void setMessageFontColor(int messageFontColor) {
        mMessageFontColor = messageFontColor;
    }

    public HashMap<String, CustomMessage> getCustomMessages() {
        return customMessages;
    }

    public void putAll(HashMap<String, CustomMessage> customMessages) {
        // Entries are merged into the existing map, and keys already present are replaced.
        // customMessages must not be null here.
        this.customMessages.putAll(customMessages);
    }

    /**
     * Returns a new list of the map's values, in HashMap order, which is not fixed. Changing the
     * list does not touch the map.
     */
    public List<CustomMessage> getCustomMessageList() {
        List<CustomMessage> messages = new ArrayList<>();
        for(String key : customMessages.keySet()) {
            messages.add(customMessages.get(key));
        }
        return messages;
    }

    public void putCustomMessage(String key, CustomMessage message) {
        customMessages.put(key, message);
    }

    public CustomMessage getCustomMessage(String key) {
        return customMessages.get(key);
    }

    public List<InkTextConfig> getFrontTextConfigs() {
        return frontTextConfigs;
    }

    public void setFrontTextConfigs(List<InkTextConfig> frontTextConfigs) {
        this.frontTextConfigs = frontTextConfigs;
    }

    public boolean isFrontCustomFontDisabled() {
        // A card without a product reports the front custom font as enabled.
        if (mInkProduct == null) return false;
        return mInkProduct.isFrontCustomFontDisabled();
    }

    public String getDieCutId() {
        // A null or empty id is reported as "1".
        if (TextUtils.isEmpty(dieCutId)) {
            return String.valueOf(1);
        }
        return dieCutId;
    }

    public boolean dieCutEnabled() {
        // The id is parsed as a decimal int: "1" or an empty id gives false and "3" gives true. A
        // non-numeric id throws NumberFormatException.
        return Integer.parseInt(getDieCutId()) > 1;
    }

    public boolean hasDieCuts() {
        // This checks the raw field, so a stored "1" counts as having die cuts even though
        // dieCutEnabled is false for it.
        return !TextUtils.isEmpty(dieCutId);
    }
    
    public void setDieCutId(String dieCutId) {
        this.dieCutId = dieCutId;
    }

    /**
     * Sets the same field as setBackMessageSnapshot.
     */
    public void setCardBackMessageSnapshot(Bitmap cardBackMessageSnapshot) {
        mCardBackMessageSnapshot = cardBackMessageSnapshot;
    }

    /**
     * Acts only when the list is null or empty, adding one default config for each front text
     * appearance of the product, so mInkProduct must be set then. A non-empty list is left as it
     * is, even if its count differs from the product's.
     */
    public void makeSureFrontTextConfig() {
        if (frontTextConfigs == null || frontTextConfigs.isEmpty()) {
            if (frontTextConfigs == null) {
                frontTextConfigs = new ArrayList<>();
            }
            int size = mInkProduct.getFrontTextAppearances().size();
            for (int i = 0; i < size; i++) {
                InkTextConfig inkTextConfig = new InkTextConfig();
                frontTextConfigs.add(inkTextConfig);
            }
        }
    }

    public InkTextConfig getBackTextConfig() {
        return backTextConfig;
    }

    public void setBackTextConfig(InkTextConfig backTextConfig) {
        this.backTextConfig = backTextConfig;
    }

    public void setFilterMap(HashMap<String, HashMap<Integer, String>> filterIds) {
        this.filterMap = filterIds;
    }

    public HashMap<String, HashMap<Integer, String>> getFilterMap() {
        return filterMap;
    }

    public List<Integer> getFrontPhotoIds() {
        return frontPhotoIds;
    }

    public void setFrontPhotoIds(List<Integer> frontPhotoIds) {
        this.frontPhotoIds = frontPhotoIds;
    }

    public List<Integer> getInnerPhotoIds() {
        return innerPhotoIds;
    }

    public void setInnerPhotoIds(List<Integer> innerPhotoIds) {
        this.innerPhotoIds = innerPhotoIds;
    }

    /**
     * The setter for this field is setCardCartItemId.
     */
    String cardItemId;
    public String getCardItemId() {
        return cardItemId;
    }

    public void setCardCartItemId(String cardItemId) {
        this.cardItemId = cardItemId;
    }

    public boolean isHasSignature() {
        return hasSignature;
    }

    public void setHasSignature(boolean hasSignature) {
        this.hasSignature = hasSignature;
    }
}
