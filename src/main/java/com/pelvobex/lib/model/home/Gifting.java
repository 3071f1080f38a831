/*
 * Data model filled from JSON by Gson through the @SerializedName keys and carried between Android
 * components by Parceler through Gifting$$Parcelable. Apart from getButtonTextState, which falls
 * back to the enabled state, the accessors return or set fields unchanged.
 */
package com.pelvobex.lib.model.home;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.livebanner.Banner;

import org.parceler.Parcel;

@Parcel
public class Gifting {
    @Expose
    @SerializedName("eligible")
    private boolean eligible;
    @Expose
    @SerializedName("header_image_url")
    private String headerImageUrl;
    @Expose
    @SerializedName("button_text")
    private String buttonText;
    @Expose
    @SerializedName("header_text")
    private String headerText;
    @Expose
    @SerializedName("header_subtext")
    private String headerSubtext;
    @Expose
    @SerializedName("header_subtext2")
    private String headerSubtext2;
    @Expose
    @SerializedName("product_id")
    private String productId;
    @Expose
    @SerializedName("free_gift_product")
    private ProductDetailed freeGiftProduct;
    /**
     * Filled from the JSON key banner_alternate, not from a key matching the field name.
     */
    @Expose
    @SerializedName("banner_alternate")
    private Banner giftBucksBanner;

    @Expose
    @SerializedName("banner_secondary")
    private Banner banner_secondary;

    @Expose
    @SerializedName("banner")
    private Banner banner;

    @Expose
    @SerializedName("button_text_state")
    private String buttonTextState;

    @Expose
    @SerializedName("product_type")
    private String productType;

    /**
     * Known values for buttonTextState; getButtonTextState returns them as stored.
     */
    public static final String BUTTON_TEXT_STATE_DISABLED = "disabled";
    public static final String BUTTON_TEXT_STATE_HIDDEN = "hidden";

    public static final String BUTTON_TEXT_STATE_ENABLED = "enabled";

    /**
     * Filled from force_continue_shopping; the JSON key and the field name differ, so a search for
     * either name must cover both.
     */
    @Expose
    @SerializedName("force_continue_shopping")
    private boolean isRemoveNoThanksInAddToOrderScreen;

    @Expose
    @SerializedName("button_deeplink")
    private String buttonDeeplink;


    public void setEligible(boolean eligible) {
        this.eligible = eligible;
    }

    public void setButtonTextState(String buttonTextState) {
        this.buttonTextState = buttonTextState;
    }

    public String getButtonDeeplink() {
        return buttonDeeplink;
    }

    public void setButtonDeeplink(String buttonDeeplink) {
        this.buttonDeeplink = buttonDeeplink;
    }

    public String getHeaderSubtext() {
        return headerSubtext;
    }

    public void setHeaderSubtext(String headerSubtext) {
        this.headerSubtext = headerSubtext;
    }

    public String getHeaderSubtext2() {
        return headerSubtext2;
    }

    public void setHeaderSubtext2(String headerSubtext2) {
        this.headerSubtext2 = headerSubtext2;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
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

    public boolean isEligible() {
        return eligible;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public void setHeaderImageUrl(String headerImageUrl) {
        this.headerImageUrl = headerImageUrl;
    }

    public String getButtonText() {
        return buttonText;
    }
    /**
     * Null and empty both count as unset. For example, a missing button_text_state returns
     * enabled, while disabled or hidden pass through unchanged.
     */
    public String getButtonTextState() {
        if(!TextUtils.isEmpty(buttonTextState)){
            return buttonTextState;
        } else {
            return BUTTON_TEXT_STATE_ENABLED;
        }
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getProductId() {
        return productId;
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public Banner getBannerSecondary() {
        return banner_secondary;
    }

    public void setBannerSecondary(Banner banner_secondary) {
        this.banner_secondary = banner_secondary;
    }

    public Banner getGiftBucksBanner() {
        return giftBucksBanner;
    }

    public void setGiftBucksBanner(Banner giftBucksBanner) {
        this.giftBucksBanner = giftBucksBanner;
    }

    public ProductDetailed getFreeGiftProduct() {
        return freeGiftProduct;
    }

    public boolean isRemoveNoThanksInAddToOrderScreen() {
        return isRemoveNoThanksInAddToOrderScreen;
    }
}
