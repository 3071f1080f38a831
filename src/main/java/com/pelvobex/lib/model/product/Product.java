/*
 * Models one product as read from parcels by Product$$Parcelable, exposing mostly plain getters
 * plus a few derived values. Identity is the id string: equals, hashCode and compareTo all use it,
 * so two Products with the same id are equal and sort as equal. getPreviewUrlForCategory picks a
 * category-specific preview from previewUrls and falls back to the general previewUrl.
 */
package com.pelvobex.lib.model.product;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Product implements Serializable, Comparable<Product> {

    /**
     * Starts as the empty string, so a new Product returns "" rather than null until a setter or
     * the parcel reader replaces it.
     */
    protected String mCategoryDefaultText = "";

    public String getCategoryDefaultText() {
        return mCategoryDefaultText;
    }

    public void setCategoryDefaultText(String categoryDefaultText) {
        this.mCategoryDefaultText = categoryDefaultText;
    }

    /**
     * An empty categoryId, or a null or empty previewUrls, skips the search. Otherwise the first
     * entry whose categoryId matches, ignoring case, wins: for id "birthday" an entry "Birthday"
     * returns its URL, and with no match previewUrl is returned.
     */
    public String getPreviewUrlForCategory(String categoryId) {
        if (previewUrls != null && !previewUrls.isEmpty() &&
                !TextUtils.isEmpty(categoryId)) {
            for (CategoryPreview cp : previewUrls) {
                if (categoryId.equalsIgnoreCase(cp.categoryId)) {
                    return cp.previewUrl;
                }
            }
        }

        return previewUrl;
    }

    String id;
    String subProductCategoryId;
    String name;
    int version;
    int portrait;
    int price;
    String previewUrl;
    List<CategoryPreview> previewUrls;
    String thumbUrl;
    int defaultPackIndex;
    int quantity;
    String defaultMessage;
    String deepLinkKey;
    boolean priceShowBanner;
    String description;
    int pricePremiumSurchargeBase;
    int pricePremiumSurcharge;
    double lowestCredits;
    int pricePacksPerUnitLowest;
    String inventoryStatus;
    String featuredBanner;


    public void setPrice(int price) {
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

    public Orientation getOrientation() {
        // Only exactly 1 maps to PORTRAIT; 0 or any other value gives LANDSCAPE.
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

    public int getPrice() {
        return price;
    }

    public String getLowestPriceStringInDollar() {
        // Concatenating with an empty string turns the int price into its decimal text, so 499
        // becomes "499".
        return price + "";
    }

    public String getLowestPriceCentsString() {
        StringBuilder priceDouble = new StringBuilder().append(price);
        if (priceDouble.toString().contains(".")) {
            String separted[] = priceDouble.toString().split("\\.");
            if (separted.length > 1 && separted[1] != null) {
                return separted[1];
            }
        }
        return "00";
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

    public String getInventoryStatus() {
        return inventoryStatus;
    }

    public String getFeaturedBanner() {
        return featuredBanner;
    }

    @Override
    public int compareTo(Product another) {
        return this.id.compareTo(another.getId());
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Any object that is not a Product, including null, gives false, because instanceof is
        // false for null.
        if (o instanceof Product) {
            return getId().equals(((Product) o).getId());
        }
        return false;
    }


    /**
     * Pairs a category id with the preview URL that getPreviewUrlForCategory returns for it;
     * Product$CategoryPreview$$Parcelable accesses these fields directly from the same package.
     */
    @Parcel
    public static class CategoryPreview {
        String previewUrl;
        String categoryId;
    }
}
