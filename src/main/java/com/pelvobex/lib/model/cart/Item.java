/*
 * Holds one cart entry, as Gson reads it from JSON and as Parceler carries it in an Android
 * Parcel. Fields marked @Expose with @SerializedName map to JSON keys.
 * originalGiftingExternalSubproductId, isFavorite and isSavedForLaterItem have no JSON annotations
 * and get their values from code or a parcel. Three constructors fill the item from raw values or
 * from a GiftsProduct, and setItem copies a subset of fields from another item. The gifting
 * subproduct id is the only value with linked state: its first value is remembered the first time
 * it is changed or the original is requested.
 */
package com.pelvobex.lib.model.cart;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.cart.md.Mydeals;
import com.pelvobex.lib.model.giftsmodel.GiftsProduct;
import com.pelvobex.lib.model.home.MediaArea;
import com.pelvobex.lib.util.ProductHelper;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

/**
 * POJO containing information about a user's cart item
 */
@Parcel
public class Item {
    @Expose
    @SerializedName("item_id")
    private String itemId;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    @Expose
    @SerializedName("base_msrp")
    private int baseMsrp;

    @Expose
    @SerializedName("price")
    private int price;

    @Expose
    @SerializedName("free_product_id")
    private String freeProductId;

    @Expose
    @SerializedName("price_per_unit")
    private int pricePerUnit;

    @Expose
    @SerializedName("discount_amount")
    private int discountAmount;

    @Expose
    @SerializedName("quantity")
    private int quantity;

    /**
     * The JSON key disable_quantity_change maps onto the differently named disableQuantityPicker
     * field.
     */
    @Expose
    @SerializedName("disable_quantity_change")
    private boolean disableQuantityPicker;

    @Expose
    @SerializedName("product_id")
    private String productId;

    /**
     * productType is a string code; isPcItem compares it against a literal value.
     */
    @Expose
    @SerializedName("product_type")
    private String productType;

    @Expose
    @SerializedName("configuration_id")
    private String configurationId;

    @Expose
    @SerializedName("media_areas")
    private List<MediaArea> mediaAreas;

    /**
     * personalizations, selectedConfigurations, messageParams and dragImageParams start as null
     * rather than empty, so callers must check them for null.
     */
    @Expose
    @SerializedName("personalizations")
    private List<Personalization> personalizations = null;

    @Expose
    @SerializedName("selected_configurations")
    private List<SelectedConfiguration> selectedConfigurations = null;

    @Expose
    @SerializedName("gifting_external_subproduct_id")
    private String giftingExternalSubproductId;

    /**
     * Keeps the subproduct id as it was before its first change. It is filled lazily by
     * getOriginalGiftingExternalSubproductId or setGiftingExternalSubproductId and has no JSON
     * mapping.
     */
    private String originalGiftingExternalSubproductId;

    @Expose
    @SerializedName("gifting_external_subproduct_option_id")
    private String giftingExternalSubproductOptionId;

    @Expose
    @SerializedName("gifting_external_variant_id")
    private String giftingExternalVariantId;

    /**
     * This is the only list created non-null, so a fresh Item has an empty photo id list;
     * setGiftingExternalPhotoIds can still replace it, including with null.
     */
    @Expose
    @SerializedName("photo_ids")
    private List<String> giftingExternalPhotoIds = new ArrayList<>();

    @Expose
    @SerializedName("message_photo_ids")
    private List<String> giftingExternalMessagePhotoIds;

    @Expose
    @SerializedName("messages")
    private List<String> giftingExternalMessages;

    /**
     * isFavorite has no JSON annotations; it is set by the constructors, setFavorite, setItem or a
     * parcel read.
     */
    private boolean isFavorite;

    @Expose
    @SerializedName("thumbnail_photo_id")
    private String thumbnailPhotoId;

    @Expose
    @SerializedName("messages_params")
    private List<FlexTextMessageParam> messageParams = null;

    @Expose
    @SerializedName("photo_ids_params")
    private List<DragImageParam> dragImageParams = null;

    @Expose
    @SerializedName("item_type")
    private String itemType = null;

    @Expose
    @SerializedName("template_name")
    private String templateName;

    @Expose
    @SerializedName("mydeals")
    private Mydeals mydeals;

    /**
     * isSavedForLaterItem is set only through setSavedForLaterItem or a parcel read; no
     * constructor or setItem touches it.
     */
    private boolean isSavedForLaterItem;

    /**
     * Default constructor, needed for deserialization.
     **/
    public Item() {

    }

    /**
     * Creates an item with all of its cart values given.
     */
    public Item(String itemId, String title, String thumbnailUrl, int baseMsrp, int price, int pricePerUnit, int discountAmount,
                int quantity, boolean disableQuantityPicker, String productId, String productType,
                String configurationId, List<Personalization> personalizations,
                List<SelectedConfiguration> selectedConfigurations, boolean isFavorite) {
        // freeProductId, thumbnailPhotoId, the gifting ids, the photo and message lists, media
        // areas, itemType, templateName and mydeals are not set here and keep their defaults.
        this.itemId = itemId;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.baseMsrp = baseMsrp;
        this.price = price;
        this.pricePerUnit = pricePerUnit;
        this.discountAmount = discountAmount;
        this.quantity = quantity;
        this.disableQuantityPicker = disableQuantityPicker;
        this.productId = productId;
        this.productType = productType;
        this.configurationId = configurationId;
        this.personalizations = personalizations;
        this.selectedConfigurations = selectedConfigurations;
        this.isFavorite = isFavorite;
    }

    /**
     * Creates an item from the given product (if any); the price is the unit price times the quantity.
     */
    public Item(List<Personalization> personalizations,
                List<SelectedConfiguration> selectedConfigurations, GiftsProduct giftsProduct) {
        // With a null giftsProduct, every scalar field keeps its Java default: null strings, zero
        // amounts and false flags, plus the two lists passed in.
        if (giftsProduct != null) {
            itemId = giftsProduct.getGiftsProductId();
            title = giftsProduct.getTitle();
            thumbnailUrl = giftsProduct.getThumbnailUrl();
            baseMsrp = giftsProduct.getMsrp();
            // price is the line total: a unit price of 500 with quantity 3 gives price 1500 and
            // pricePerUnit 500.
            price = giftsProduct.getPrice() * giftsProduct.getQuantity();
            pricePerUnit = giftsProduct.getPrice();
            discountAmount = giftsProduct.getDiscountAmount();
            quantity = giftsProduct.getQuantity();
            productId = giftsProduct.getId();
            productType = giftsProduct.getProductType();
            isFavorite = giftsProduct.isFavorite();
            configurationId = giftsProduct.getConfigurationId();
        }

        // The lists are stored by reference, so the caller's later changes to them show up in this
        // item.
        this.personalizations = personalizations;
        this.selectedConfigurations = selectedConfigurations;
    }

    public boolean isSavedForLaterItem() {
        return isSavedForLaterItem;
    }

    public void setSavedForLaterItem(boolean savedForLater) {
        isSavedForLaterItem = savedForLater;
    }

    public boolean isPcItem() {
        // product type "18" marks a PC item
        return "18".equals(productType);
    }

    /**
     * TextUtils.isEmpty rejects a null or empty freeProductId before the helper is asked, so such
     * items are never hybrid.
     */
    public boolean isHybrid() {
        // Check if the item is a monthly kit and is free.
        return !TextUtils.isEmpty(freeProductId) && ProductHelper.ProductType.isMonthlyFreeProduct(freeProductId);
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    /**
     * Creates an item from the given product together with its gifting external ids.
     */
    public Item(String giftingExternalSubproductId, String giftingExternalSubproductOptionId,
                String giftingExternalVariantId, GiftsProduct giftsProduct) {
        // Delegating with null lists leaves personalizations and selectedConfigurations null; the
        // product fields come from the two-list constructor.
        this(null, null, giftsProduct);
        // Assigning the field directly skips the setter, so originalGiftingExternalSubproductId
        // stays null here and is later captured from this value.
        this.giftingExternalSubproductId = giftingExternalSubproductId;
        this.giftingExternalSubproductOptionId = giftingExternalSubproductOptionId;
        this.giftingExternalVariantId = giftingExternalVariantId;
    }

    /**
     * Copies the same fields that the full-value constructor takes. The gifting ids, photo and
     * message lists, media areas, mydeals, itemType, templateName, freeProductId and
     * isSavedForLaterItem keep this item's current values. Lists are shared with the source item,
     * not copied, and a null item throws NullPointerException at the first getter.
     */
    public void setItem(Item item) {
        this.itemId = item.getItemId();
        this.title = item.getTitle();
        this.thumbnailUrl = item.getThumbnailUrl();
        this.baseMsrp = item.getBaseMsrp();
        this.price = item.getPrice();
        this.pricePerUnit = item.getPricePerUnit();
        this.discountAmount = item.getDiscountAmount();
        this.quantity = item.getQuantity();
        this.disableQuantityPicker = item.isDisableQuantityPicker();
        this.productId = item.getProductId();
        this.productType = item.getProductType();
        this.configurationId = item.getConfigurationId();
        this.personalizations = item.getPersonalizations();
        this.selectedConfigurations = item.getSelectedConfigurations();
        this.isFavorite = item.isFavorite();
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getBaseMsrp() {
        return baseMsrp;
    }

    public void setBaseMsrp(int baseMsrp) {
        this.baseMsrp = baseMsrp;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPricePerUnit() {
        return pricePerUnit;
    }

    public void setPricePerUnit(int pricePerUnit) {
        this.pricePerUnit = pricePerUnit;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getFreeProductId() {
        return freeProductId;
    }

    public void setFreeProductId(String freeProductId) {
        this.freeProductId = freeProductId;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * There is no setter for this flag, so it comes only from the constructor, setItem, JSON or a
     * parcel.
     */
    public boolean isDisableQuantityPicker() {
        return disableQuantityPicker;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getConfigurationId() {
        return configurationId;
    }

    public void setConfigurationId(String configurationId) {
        this.configurationId = configurationId;
    }

    public List<Personalization> getPersonalizations() {
        return personalizations;
    }

    public void setPersonalizations(List<Personalization> personalizations) {
        this.personalizations = personalizations;
    }

    public List<SelectedConfiguration> getSelectedConfigurations() {
        return selectedConfigurations;
    }

    public void setSelectedConfigurations(List<SelectedConfiguration> selectedConfigurations) {
        this.selectedConfigurations = selectedConfigurations;
    }

    public String getGiftingExternalSubproductId() {
        return giftingExternalSubproductId;
    }

    /**
     * On the first call with no original stored, saves the current id as the original, then keeps
     * returning it even after the id changes. Example: with id A this returns A, and after setting
     * B it still returns A.
     */
    public String getOriginalGiftingExternalSubproductId() {
        if (originalGiftingExternalSubproductId == null) {
            originalGiftingExternalSubproductId = giftingExternalSubproductId;
        }
        return originalGiftingExternalSubproductId;
    }

    /**
     * The current value is kept as the original before the first change. With id A, setting B
     * stores A as the original and makes B current; setting C later leaves the original at A. If
     * the current id is still null at that point, the original stays null, and the next getter or
     * setter call captures the value then current.
     */
    public void setGiftingExternalSubproductId(String giftingExternalSubproductId) {
        if (originalGiftingExternalSubproductId == null) {
            originalGiftingExternalSubproductId = this.giftingExternalSubproductId;
        }

        this.giftingExternalSubproductId = giftingExternalSubproductId;
    }

    public String getGiftingExternalSubproductOptionId() {
        return giftingExternalSubproductOptionId;
    }

    public void setGiftingExternalSubproductOptionId(String giftingExternalSubproductOptionId) {
        this.giftingExternalSubproductOptionId = giftingExternalSubproductOptionId;
    }

    public String getGiftingExternalVariantId() {
        return giftingExternalVariantId;
    }

    public void setGiftingExternalVariantId(String giftingExternalVariantId) {
        this.giftingExternalVariantId = giftingExternalVariantId;
    }

    public List<String> getGiftingExternalPhotoIds() {
        return giftingExternalPhotoIds;
    }

    public void setGiftingExternalPhotoIds(List<String> giftingExternalPhotoIds) {
        this.giftingExternalPhotoIds = giftingExternalPhotoIds;
    }

    public List<String> getGiftingExternalMessagePhotoIds() {
        return giftingExternalMessagePhotoIds;
    }

    public void setGiftingExternalMessagePhotoIds(List<String> giftingExternalMessagePhotoIds) {
        this.giftingExternalMessagePhotoIds = giftingExternalMessagePhotoIds;
    }

    public List<String> getGiftingExternalMessages() {
        return giftingExternalMessages;
    }

    public void setGiftingExternalMessages(List<String> giftingExternalMessages) {
        this.giftingExternalMessages = giftingExternalMessages;
    }

    /**
     * thumbnailPhotoId has a setter but no getter in this class; it is still written to and read
     * from parcels.
     */
    public void setThumbnailPhotoId(String thumbnailPhotoId) {
        this.thumbnailPhotoId = thumbnailPhotoId;
    }

    /**
     * mediaAreas has no setter here; it is filled from JSON or by a parcel read.
     */
    public List<MediaArea> getMediaAreas() {
        return mediaAreas;
    }

    public List<FlexTextMessageParam> getMessageParams() {
        return messageParams;
    }

    public void setMessageParams(List<FlexTextMessageParam> messageParams) {
        this.messageParams = messageParams;
    }

    public List<DragImageParam> getDragImageParams() {
        return dragImageParams;
    }

    public void setDragImageParams(List<DragImageParam> dragImageParams) {
        this.dragImageParams = dragImageParams;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemType() {
        return itemType;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public Mydeals getMydeals() {
        return mydeals;
    }

    public void setMydeals(Mydeals mydeals) {
        this.mydeals = mydeals;
    }

    @Override
    public String toString() {
        // Lists print through their elements' own toString. freeProductId, disableQuantityPicker,
        // thumbnailPhotoId, itemType, templateName, mydeals, the two param lists and
        // isSavedForLaterItem are left out of the output.
        return "Item{" +
                "itemId='" + itemId + '\'' +
                ", title='" + title + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", baseMsrp=" + baseMsrp +
                ", price=" + price +
                ", pricePerUnit=" + pricePerUnit +
                ", discountAmount=" + discountAmount +
                ", quantity=" + quantity +
                ", productId='" + productId + '\'' +
                ", productType='" + productType + '\'' +
                ", configurationId='" + configurationId + '\'' +
                ", personalizations=" + personalizations +
                ", selectedConfigurations=" + selectedConfigurations +
                ", giftingExternalSubproductId='" + giftingExternalSubproductId + '\'' +
                ", giftingExternalSubproductOptionId='" + giftingExternalSubproductOptionId + '\'' +
                ", giftingExternalVariantId='" + giftingExternalVariantId + '\'' +
                ", giftingExternalPhotoIds=" + giftingExternalPhotoIds +
                ", giftingExternalMessagePhotoIds=" + giftingExternalMessagePhotoIds +
                ", giftingExternalMessages=" + giftingExternalMessages +
                ", isFavorite=" + isFavorite +
                "', mediaAreas=" + mediaAreas +
                '}';
    }
}
