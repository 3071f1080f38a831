/*
 * Extends a ProductDetailed with what a gift order needs per line: the gifts product id that keys
 * it in GiftsModel's map, quantity, discount, configuration id, personalizations, selected
 * configurations and external gifting ids. Instances are built by copying every field of an
 * existing ProductDetailed into the super constructor, taking either a given id or, on request, a
 * random one; setGiftsProductFromItem instead overwrites the key fields from a cart Item. Lists
 * are stored by reference, so the source object and this one share them.
 */
package com.pelvobex.lib.model.giftsmodel;

import com.pelvobex.lib.model.cart.Item;
import com.pelvobex.lib.model.cart.Personalization;
import com.pelvobex.lib.model.cart.SelectedConfiguration;
import com.pelvobex.lib.model.home.ProductDetailed;

import java.util.List;

import org.apache.commons.lang3.RandomStringUtils;

public class GiftsProduct extends ProductDetailed {

    /**
     * Map key in GiftsModel; stays null unless set by a constructor, the setter or
     * setGiftsProductFromItem, and a null key cannot go into that ConcurrentHashMap.
     */
    private String giftsProductId;
    private List<SelectedConfiguration> selectedConfigurations;
    private List<Personalization> personalizations;
    /**
     * Zero until set; neither constructor copies a quantity from the source product.
     */
    private int quantity;
    private int discountAmount;
    private String configurationId;

    /**
     * The six external gifting fields are only stored and returned here; no method in this class
     * derives or checks them.
     */
    private String giftingExternalSubproductId;
    private String giftingExternalSubproductOptionId;
    private String giftingExternalVariantId;
    private List<String> giftingExternalPhotoIds;
    private List<String> giftingExternalMessagePhotoIds;
    private List<String> giftingExternalMessages;

    public int getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getConfigurationId() {
        return configurationId;
    }

    public void setConfigurationId(String configurationId) {
        this.configurationId = configurationId;
    }

    public String getGiftsProductId() {
        return giftsProductId;
    }

    /**
     * 22 characters drawn from letters and digits; uniqueness is not checked, so an equal id would
     * replace another entry in GiftsModel's map.
     */
    private String generateRandomGiftsProductId() {
        return RandomStringUtils.random(22,true,true);
    }

    public void setGiftsProductId(String giftsProductId) {
        this.giftsProductId = giftsProductId;
    }

    /**
     * Overwrites the inherited title, thumbnail, prices, product id and type plus this class's own
     * fields from the item, leaving every other inherited field as constructed; the item's lists
     * are shared, not copied.
     */
    public void setGiftsProductFromItem(Item item) {
        // The cart item id becomes the map key, so loading the same item twice yields the same key
        // and the later product replaces the earlier one.
        this.giftsProductId = item.getItemId();
        this.title = item.getTitle();
        this.thumbnailUrl = item.getThumbnailUrl();
        // msrp takes the base MSRP and price the per-unit price, so price here is for one unit,
        // with quantity kept separately.
        this.msrp = item.getBaseMsrp();
        this.price = item.getPricePerUnit();
        this.quantity = item.getQuantity();
        // This is the value GiftsModel.getProductIdByGiftsProductId returns for the entry.
        this.id = item.getProductId();
        this.productType = item.getProductType();
        this.personalizations = item.getPersonalizations();
        this.selectedConfigurations = item.getSelectedConfigurations();
        this.discountAmount = item.getDiscountAmount();
        this.configurationId = item.getConfigurationId();
    }

    /**
     * Arguments reach the super constructor strictly by position, so they must follow its
     * parameter order; a null productDetailed throws before any field is set.
     */
    public GiftsProduct(ProductDetailed productDetailed, String giftsProductId) {

        super(productDetailed.getId(), productDetailed.getMsrp(), productDetailed.getTitle(),
                productDetailed.getPrice(), productDetailed.getDealEnds(),
                productDetailed.addAndUpToPrice(), productDetailed.isFavorite(),
                productDetailed.isCanPreview(), productDetailed.isCanPurchase(),
                productDetailed.getOptionsText(), productDetailed.getThumbnailUrl(),
                productDetailed.getAdditionalImages(), productDetailed.getCanPurchaseMessage(),
                productDetailed.getProductType(), productDetailed.getConfigOptions(),
                productDetailed.getPersonalizedOptions(), productDetailed.getPageType(),
                productDetailed.getDealText(), productDetailed.getImages(),
                productDetailed.getDescription(), productDetailed.getVariants(),
                productDetailed.getSubproducts(), productDetailed.getSubproductIdsAll(),
                productDetailed.getSubproductIdsCarousel(), productDetailed.getProductInfoListed(),
                productDetailed.getDefaultFreeGiftBanner());

        this.giftsProductId = giftsProductId;
    }

    /**
     * With setId false the id stays null, so the product must get one through setGiftsProductId
     * before addProductDetail will accept it.
     */
    public GiftsProduct(ProductDetailed productDetailed, boolean setId) {

        super(productDetailed.getId(), productDetailed.getMsrp(), productDetailed.getTitle(),
                productDetailed.getPrice(), productDetailed.getDealEnds(),
                productDetailed.addAndUpToPrice(), productDetailed.isFavorite(),
                productDetailed.isCanPreview(), productDetailed.isCanPurchase(),
                productDetailed.getOptionsText(), productDetailed.getThumbnailUrl(),
                productDetailed.getAdditionalImages(), productDetailed.getCanPurchaseMessage(),
                productDetailed.getProductType(), productDetailed.getConfigOptions(),
                productDetailed.getPersonalizedOptions(), productDetailed.getPageType(),
                productDetailed.getDealText(), productDetailed.getImages(),
                productDetailed.getDescription(), productDetailed.getVariants(),
                productDetailed.getSubproducts(), productDetailed.getSubproductIdsAll(),
                productDetailed.getSubproductIdsCarousel(), productDetailed.getProductInfoListed(),
                productDetailed.getDefaultFreeGiftBanner());

        if (setId) {
            this.giftsProductId = generateRandomGiftsProductId();
        }

    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public List<SelectedConfiguration> getSelectedConfigurations() {
        return selectedConfigurations;
    }

    public void setSelectedConfigurations(List<SelectedConfiguration> selectedConfigurations) {
        this.selectedConfigurations = selectedConfigurations;
    }

    public List<Personalization> getPersonalizations() {
        return personalizations;
    }

    public void setPersonalizations(List<Personalization> personalizations) {
        this.personalizations = personalizations;
    }

    public String getGiftingExternalSubproductId() {
        return giftingExternalSubproductId;
    }

    public void setGiftingExternalSubproductId(String giftingExternalSubproductId) {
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

}
