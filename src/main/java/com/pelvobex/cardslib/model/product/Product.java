/*
 * Describes one card product: identity, version, orientation, preview and thumbnail addresses,
 * pricing ints, flags and text defaults. Gson annotations map two fields to explicit JSON names,
 * and the Parceler converter sets the package-private fields directly. Equality, ordering and
 * hashing all rest on id alone, so id must be set before a product is compared, hashed or stored
 * in a set or map. getPreviewUrlForCategory picks a category-specific preview from previewUrls and
 * falls back to the general previewUrl.
 */
package com.pelvobex.cardslib.model.product;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Product implements Serializable, Comparable<Product> {

    String id;
    int version;
    String name;

    int portrait;
    String previewUrl;
    /**
     * Per-category preview overrides consulted by getPreviewUrlForCategory; may be null or empty.
     */
    List<CategoryPreview> previewUrls;
    String thumbUrl;
    String deepLinkKey;
    String subProductCategoryId;
    public String categoryNameFavoritedFrom;
    String description;
    String featuredBanner;

    String defaultMessage;
    int defaultPackIndex;
    int quantity;
    boolean priceShowBanner;
    String pricePacksPopoverSubtitle;

    int pricePremiumSurcharge;
    int pricePremiumSurchargeBase;
    @SerializedName("price_premium_folded_surcharge")
    int pricePremiumFoldedSurcharge;
    int price;
    int pricePacksPerUnitLowest;

    public boolean isSaved;
    boolean isNew;

    @SerializedName("custom_font_disabled")
    boolean isFrontCustomFontDisabled;

    /**
     * Starts as the empty string for a new instance, but parcel reading or the setter can replace
     * it with null.
     */
    protected String mCategoryDefaultText = "";
    String inventoryStatus;

    double lowestCredits;

    public String getCategoryDefaultText() {
        return mCategoryDefaultText;
    }

    public void setCategoryDefaultText(String categoryDefaultText) {
        this.mCategoryDefaultText = categoryDefaultText;
    }

    public String getId() {
        return id;
    }

    public String getSubProductCategoryId() {
        return subProductCategoryId;
    }

    public void setSubProductCategoryId(String subProductCategoryId) {
        this.subProductCategoryId = subProductCategoryId;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public int getPortrait() {
        return portrait;
    }

    public boolean isPortrait() {
        return portrait == 1;
    }

    /**
     * Only a portrait value of exactly 1 means PORTRAIT; 0, 2 or any other value gives LANDSCAPE.
     */
    public Orientation getOrientation() {
        return portrait == 1 ? Orientation.PORTRAIT : Orientation.LANDSCAPE;
    }

    public String getDeepLinkKey() {
        return deepLinkKey;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getPricePremiumSurcharge() {
        return pricePremiumSurcharge;
    }

    public int getPricePremiumSurchargeBase() {
        return pricePremiumSurchargeBase;
    }

    public int getPricePremiumFoldedSurcharge() {
        return pricePremiumFoldedSurcharge;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
    }

    public String getLowestPriceStringInDollar() {
        // Plain decimal text of the int price, e.g. 499 gives "499".
        return price+"";
    }

    public String getLowestPriceCentsString() {
        StringBuilder priceStringBuilder = new StringBuilder();
        priceStringBuilder.append(price);
        String pricePerUnit = "00";
        if (priceStringBuilder.toString().contains(".")) {
            String[] priceComponents = priceStringBuilder.toString().split("\\.");
            if (priceComponents.length > 1 && priceComponents[1] != null) {
                pricePerUnit = priceComponents[1]; //index of 1 to get cents
            }
        }
        return pricePerUnit;
    }

    public int getDefaultPackIndex() {
        return defaultPackIndex;
    }

    public int getPricePacksPerUnitLowest() {
        return pricePacksPerUnitLowest;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getQuantity() {
        return quantity;
    }

    public boolean shouldPriceShowBanner() {
        return priceShowBanner;
    }

    public boolean isSaved() {
        return isSaved;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    @Override
    public int compareTo(Product another) {
        return id.compareTo(another.getId());
    }

    @Override
    public int hashCode() {
        // Agrees with equals: two products with equal ids hash alike.
        return id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Any non-Product, including null, is unequal; a Product subclass with the same id is
        // equal.
        if(obj instanceof Product) {
            return this.getId().equals(((Product)obj).getId());
        }
        return false;
    }

    @Parcel
    public static class CategoryPreview {
        String categoryId;
        String previewUrl;
    }

    public String getPreviewUrlForCategory(String categoryId) {
        // A non-empty list and a non-empty categoryId are both required before searching;
        // otherwise the general preview is returned. Matching ignores case and the first match
        // wins, e.g. an entry with categoryId "XMAS" answers "xmas"; a matching entry with a null
        // previewUrl returns null rather than falling back.
        if (null != previewUrls && !previewUrls.isEmpty() && !TextUtils.isEmpty(categoryId)) {
            for (CategoryPreview cardPreview: previewUrls) {
                if (categoryId.equalsIgnoreCase(cardPreview.categoryId)) {
                    return cardPreview.previewUrl;
                }
            }
        }
        return previewUrl;
    }

    public String getPricePacksPopoverSubtitle() {
        return pricePacksPopoverSubtitle;
    }

    public void setPricePacksPopoverSubtitle(String pricePacksPopoverSubtitle) {
        this.pricePacksPopoverSubtitle = pricePacksPopoverSubtitle;
    }

    public boolean isFrontCustomFontDisabled() {
        return isFrontCustomFontDisabled;
    }

    public void setFrontCustomFontDisabled(boolean frontCustomFontDisabled) {
        isFrontCustomFontDisabled = frontCustomFontDisabled;
    }
}
