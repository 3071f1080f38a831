/*
 * Holds a detailed product record that Gson fills from the JSON keys named by @SerializedName. The
 * Parceler @Parcel annotation makes it parcelable through ProductDetailed$$Parcelable, which reads
 * and writes these protected and package fields directly. Alongside inherited fields such as id,
 * title, price and msrp, it adds listing content, purchase flags, subproducts and variants, and
 * most accessors return fields as stored. A few getters derive values: getAdditionalImages prefers
 * enhanced images, getAddOtherDialogUrl prefers the overlay URL, and isExternalVendor and
 * isPcProduct classify the product from productType and freeProductId.
 */
package com.pelvobex.lib.model.home;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.livebanner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ProductDetailed extends Product {

    /**
     * These are product type codes held as strings, like productType; isExternalVendor checks the
     * same two values as literals.
     */
    public static final String TYPE_PERSONAL_CREATIONS = "18";
    public static final String TYPE_HYBRID_CREATIONS = "1000";

    public static final String PRICE_TEXT_EXTENSION = "and up";

    /**
     * The list is filled once at class load by an anonymous ArrayList subclass whose initializer
     * block adds nine string codes, and it stays public and mutable.
     */
    public static final ArrayList<String> SUPPORTED_FREE_GIFTS_PRODUCT_TYPES = new ArrayList<String>() {{
        add("19");
        add("20");
        add("21");
        add("23");
        add("24");
        add("25");
        add("26");
        add("28");
        add("29");
    }};

    @SerializedName("subscription")
    protected int subscription;

    @SerializedName("reviews_data")
    protected ReviewsData reviewsData;

    @SerializedName("brand_name")
    protected String brandName;

    @SerializedName("free_product_id")
    protected String freeProductId;

    @SerializedName("configuration_options")
    protected ConfigurationOptions configurationOptions;

    @SerializedName("options_text")
    protected String optionsText;

    @SerializedName("variants")
    protected List<Variant> variants;

    @SerializedName("subproducts")
    protected List<Subproduct> subproducts;

    @SerializedName("subproduct_ids_all")
    protected List<String> subproductIdsAll = null;

    @SerializedName("subproduct_ids_carousel")
    protected List<String> subproductIdsCarousel = null;

    /**
     * Because a no-arg constructor exists, Gson keeps these initializer values when a key is
     * absent from the JSON. As a result, variants and subproducts default to showing all, and the
     * title and URL strings start empty rather than null.
     */
    @SerializedName("variants_display_all")
    protected boolean showVariants = true;

    @SerializedName("subproducts_display_all")
    protected boolean showSubproducts = true;

    @SerializedName("subprodcutTitle")
    protected String subprodcutTitle = "";

    @SerializedName("styleTitle")
    protected String styleTitle = "";

    @SerializedName("variantTitle")
    protected String variantTitle = "";

    /**
     * getAddOtherDialogUrl returns this value only when overlayPhotoUrl is null or empty.
     */
    @SerializedName("add_another_image_url")
    protected String addOtherDialogUrl = "";

    @SerializedName("overlay_photo_url")
    protected String overlayPhotoUrl = "";

    @SerializedName("subproduct_group_name")
    protected String subproductGroupName;

    @SerializedName("subproduct_2nd_group_name")
    protected String subproduct2ndGroupName;

    @SerializedName(value = "is_favorite")
    protected boolean isFavorite;

    @SerializedName(value = "is_free_gift")
    protected boolean isFreeGift;

    @SerializedName(value = "personalization_options")
    protected List<PersonalizedOption> personalizedOptions;

    @SerializedName(value = "can_preview")
    protected boolean canPreview;

    @SerializedName(value = "can_purchase")
    protected boolean canPurchase;
    
    @SerializedName(value = "can_purchase_message")
    protected String canPurchaseMessage;

    @SerializedName(value = "description")
    protected List<String> description;

    @SerializedName(value = "product_info")
    protected String productInfo;

    @SerializedName(value = "brand_image")
    protected String brandImage;

    @SerializedName(value = "page_type")
    protected String pageType;

    @SerializedName("deal_ends")
    protected String dealEnds;

    @SerializedName("images")
    protected List<String> images;

    @SerializedName("product_type")
    protected String productType;

    @SerializedName(value = "price_and_up")
    protected boolean addAndUp;

    @SerializedName("additional_images")
    protected List<String> additionalImages;

    @SerializedName("additional_images_enhanced")
    protected List<ProductUrl> additionalImagesEnhanced;

    @SerializedName("product_info_listed")
    protected String productInfoListed;

    @SerializedName(value = "default_free_gift_banner")
    protected Banner defaultFreeGiftBanner;

    public boolean showSubproductTitle() {
        return true;
    }

    public ProductDetailed() {

    }

    /**
     * This constructor fills a fixed subset of fields; fields it omits, such as
     * subproductGroupName, reviewsData and brandName, keep their initializer values. canPreview
     * and canPurchase are boxed Booleans unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public ProductDetailed(String id, int msrp, String title, int price, String dealEnds,
                           boolean addExtension, boolean isFavorite, Boolean canPreview, Boolean canPurchase,
                           String optionsText, String thumbnail, List<String> additionalImages,
                           String canPurchaseMessage, String productType, ConfigurationOptions config,
                           List<PersonalizedOption> personalizedOptions, String pageType, String dealText,
                           List<String> images, List<String> description, List<Variant> variants,
                           List<Subproduct> subproducts, List<String> subproductIdsAll,
                           List<String> subproductIdsCarousel, String productInfoListed,
                           Banner defaultFreeGiftBanner) {
        super();
        this.id = id;
        this.msrp = msrp;
        this.title = title;
        this.price = price;
        this.dealEnds = dealEnds;
        // addExtension becomes addAndUp, which addAndUpToPrice exposes.
        this.addAndUp = addExtension;
        this.isFavorite = isFavorite;
        this.canPreview = canPreview;
        this.canPurchase = canPurchase;
        this.optionsText = optionsText;
        // The thumbnail parameter is stored in thumbnailUrl.
        this.thumbnailUrl = thumbnail;
        this.additionalImages = additionalImages;
        this.canPurchaseMessage = canPurchaseMessage;
        this.productType = productType;
        // The config parameter is stored in configurationOptions, not in the separate config field
        // that ProductDetailed$$Parcelable also writes.
        this.configurationOptions = config;
        this.personalizedOptions = personalizedOptions;
        this.pageType = pageType;
        this.dealText = dealText;
        this.images = images;
        this.description = description;
        this.variants = variants;
        this.subproducts = subproducts;
        this.subproductIdsAll = subproductIdsAll;
        this.subproductIdsCarousel = subproductIdsCarousel;
        this.productInfoListed = productInfoListed;
        this.defaultFreeGiftBanner = defaultFreeGiftBanner;
    }

    /**
     * When additionalImagesEnhanced has entries, it wins and additionalImages is ignored;
     * otherwise the stored additionalImages list is returned as is, null included. For example,
     * one animated entry whose animated URL is "u" plus one plain entry with url "v" yields
     * ["u.gif", "v"].
     */
    public List<String> getAdditionalImages() {
        if (additionalImagesEnhanced == null || additionalImagesEnhanced.isEmpty()) {
            return additionalImages;
        } else {
            // The result is a fresh list on each call, so changes to it do not reach the model,
            // and setAdditionalImages only replaces the fallback list.
            List<String> urls = new ArrayList<>();
            for (ProductUrl productUrl : additionalImagesEnhanced) {
                if (productUrl.isAnimated()) {
                    urls.add(productUrl.getAnimatedUrl() + ".gif");
                } else {
                    urls.add(productUrl.url);
                }
            }
            return urls;
        }
    }

    public void setAdditionalImages(List<String> additionalImages) {
        this.additionalImages = additionalImages;
    }

    public ReviewsData getReviewsData() {
        return reviewsData;
    }

    public String getProductInfo() {
        // Null is mapped to an empty string, so callers can use the result without a null check.
        return productInfo == null ? "" : productInfo;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getDealEnds() {
        return dealEnds;
    }

    public String getProductType() {
        return productType;
    }

    public boolean isCanPreview() {
        return canPreview;
    }

    public void setCanPreview(boolean canPreview) {
        this.canPreview = canPreview;
    }

    public List<String> getDescription() {
        return description;
    }

    public void setDescription(List<String> description) {
        this.description = description;
    }

    public List<PersonalizedOption> getPersonalizedOptions() {
        return personalizedOptions;
    }

    public void setPersonalizedOptions(List<PersonalizedOption> personalizedOptions) {
        this.personalizedOptions = personalizedOptions;
    }

    public List<Option> getOptions() {
        // Delegates to configurationOptions, which must be non-null or a NullPointerException is
        // thrown.
        return configurationOptions.getOptions();
    }

    public ConfigurationOptions getConfigOptions() {
        return configurationOptions;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public boolean addAndUpToPrice() {
        return addAndUp;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getOptionsText() {
        return optionsText;
    }

    public void setOptionsText(String optionsText) {
        this.optionsText = optionsText;
    }

    public boolean isCanPurchase() {
        return canPurchase;
    }

    public void setCanPurchase(boolean canPurchase) {
        this.canPurchase = canPurchase;
    }

    public String getCanPurchaseMessage() {
        return canPurchaseMessage;
    }

    public void setCanPurchaseMessage(String canPurchaseMessage) {
        this.canPurchaseMessage = canPurchaseMessage;
    }

    public boolean isExternalVendor() {
        // Returns true when productType is null or is neither "18" nor "1000"; for example "19"
        // gives true and "1000" gives false.
        return productType == null || !(productType.equals("18") || productType.equals("1000"));
    }

    public String getProductInfoListed() {
        return productInfoListed;
    }

    public void setProductInfoListed(String productInfoListed) {
        this.productInfoListed = productInfoListed;
    }

    public List<Variant> getVariants() {
        return variants;
    }

    public boolean isFreeGift() {
        return isFreeGift;
    }

    public List<Subproduct> getSubproducts() {
        return subproducts;
    }

    public List<String> getSubproductIdsAll() {
        return subproductIdsAll;
    }

    public List<String> getSubproductIdsCarousel() {
        return subproductIdsCarousel;
    }

    public String getFreeProductId() {
        return freeProductId;
    }

    public boolean showVariants() {
        return showVariants;
    }

    public boolean showSubproducts() {
        return showSubproducts;
    }

    public String getSubprodcutTitle() {
        return subprodcutTitle;
    }

    public String getStyleTitle() {
        return styleTitle;
    }

    public String getVariantTitle() {
        return variantTitle;
    }

    public String getAddOtherDialogUrl() {
        // TextUtils.isEmpty treats null and "" alike, so a null or empty overlayPhotoUrl falls
        // back to addOtherDialogUrl; for example, an overlay of "" and a dialog URL of "d" returns
        // "d".
        return TextUtils.isEmpty(overlayPhotoUrl) ? addOtherDialogUrl : overlayPhotoUrl;
    }

    public String getSubproductGroupName() {
        return subproductGroupName;
    }

    public String getSubproduct2ndGroupName() {
        return subproduct2ndGroupName;
    }

    public Banner getDefaultFreeGiftBanner() {
        return defaultFreeGiftBanner;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getSubscription() {
        return subscription;
    }

    public void setSubscription(int subscription) {
        this.subscription = subscription;
    }

    public String getBrandImage() {
        return brandImage;
    }

    public void setBrandImage(String brandImage) {
        this.brandImage = brandImage;
    }

    boolean showViewAll = false;

    public void setShowViewAll(boolean showViewAll) {
        this.showViewAll = showViewAll;
    }

    public boolean isShowViewAll() {
        return showViewAll;
    }

    @Override
    public String toString() {
        // Prints only a subset of the fields, with lists rendered through their own toString.
        return "ProductDetailed{" +
                ", isFavorite=" + isFavorite +
                ", optionsText='" + optionsText + '\'' +
                ", canPurchase=" + canPurchase +
                ", canPurchaseMessage='" + canPurchaseMessage + '\'' +
                ", images=" + images +
                ", dealEnds=" + dealEnds +
                ", productType=" + productType +
                ", canPreview=" + canPreview +
                ", description=" + description +
                ", configurationOptions=" + configurationOptions +
                ", pageType='" + pageType + '\'' +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", msrp=" + msrp +
                ", price=" + price +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", dealText='" + dealText + '\'' +
                '}';
    }

    public boolean isPcProduct() {
        // Returns true only when freeProductId is non-null and non-empty.
        return !TextUtils.isEmpty(freeProductId);
    }
}
