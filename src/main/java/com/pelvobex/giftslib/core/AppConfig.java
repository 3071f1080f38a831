/*
 * Process-wide static store of library settings: init records the host Application and product
 * type, and the setters and getters hold locale, store, account, cart, selection and error values
 * for other code to read later. Every field is static and unsynchronized, so all callers share one
 * copy. The product-type checks all read currentType through getProductType, so they only mean
 * something after init; before it, getProductType returns null and each check is false.
 */
package com.pelvobex.giftslib.core;

import android.app.Application;

import com.pelvobex.lib.AppResources;

import java.util.HashMap;

/**
 * Holds runtime application configuration
 */
public class AppConfig {
    /**
     * Products types to help handling specific logic
     */
    public enum ProductType {

        /**
         * Each constant carries a short code, stored in the public name field.
         */
        FPCards         ("fc"),
        InkCards        ("ink"),
        Postagram       ("pg"),
        FreePrints      ("fp"),
        PhotoBooks      ("pb"),
        PhotoTitles     ("pt"),
        EasyTitle       ("et"),
        Gifts           ("fg");

        /**
         * Separate from the enum's name() method: for Postagram, name() gives "Postagram" while
         * this field holds "pg".
         */
        public String name;

        private ProductType(String name) {
            this.name = name;
        }

        /**
         * Check if product supports gifts
         * @return true for products which can have gifts
         */
        public boolean isGiftsEnabled() {
            // True for exactly three constants; Postagram is excluded here although
            // isGiftSupported counts it.
            return this == AppConfig.ProductType.FPCards || this == AppConfig.ProductType.InkCards || this == AppConfig.ProductType.Gifts;
        }
    }

    private static Application application;
    /**
     * These String settings start as empty strings, so their getters return "" before any setter
     * runs; selectedId, selectedTitle and the fields from sessionId down start as null instead.
     */
    private static String locale = "";
    private static String currency = "";
    private static String storeUrl = "";
    private static String storeName = "";
    /**
     * Both counts start at 0 until their setters run.
     */
    private static int productCount;
    private static int imageCount;
    /**
     * Starts at the library's default theme resource until setThemeResId replaces it.
     */
    private static int themeResId = AppResources.DrawableRes.defaultTheme;
    /**
     * Null until init is called.
     */
    private static ProductType currentType;
    private static String projectId = "";
    private static String accountId = "";
    private static String cartId = "";
    private static String orderId = "";
    /**
     * Starts as an empty map; getProductOptions returns this same map, so a caller's edits change
     * the shared settings, and setProductOptions swaps in the caller's map, null included.
     */
    private static HashMap<String, String> productOptions = new HashMap<>();
    private static String customerId = "";
    private static String selectedId;
    private static String selectedTitle;
    private static SafeString safeText = null;
    private static String sessionId;
    private static String partnerId;
    private static String previewUrl;
    private static String cartSource;
    private static String lastError;
    private static String userName;

    /**
     * Keep current configuration for the library
     * @param application
     * @param productType the host product type
     */
    public static void init(Application application, ProductType productType) {
        // Both values are overwritten on each call, so a later init replaces the earlier
        // application and type.
        AppConfig.application = application;
        currentType = productType;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Whether the configured product type is Gifts
     * @return boolean
     */
    public static boolean isGifts() {
        // Before init the product type is null, so this is false.
        return ProductType.Gifts == getProductType();
    }

    public static boolean isInkCards() {
        return ProductType.InkCards == getProductType();
    }

    public static boolean isPrintable() {
        // Covers FPCards, InkCards and Postagram; Gifts is not printable.
        return ProductType.FPCards == getProductType() || ProductType.InkCards == getProductType() || ProductType.Postagram == getProductType();
    }

    /**
     * Whether the configured product type is Gifts, FPCards, InkCards or Postagram
     */
    public static boolean isGiftSupported() {
        // Same set as isPrintable plus Gifts.
        return ProductType.Gifts == getProductType() || ProductType.FPCards == getProductType() || ProductType.InkCards == getProductType() || ProductType.Postagram == getProductType();
    }

    public static ProductType getProductType() {
        return currentType;
    }

    public static void setSelectedId(String id) {
        selectedId = id;
        // Choosing a new id clears the title, so setSelectedTitle must come after setSelectedId
        // for the title to survive.
        selectedTitle = null;
    }

    public static void setSelectedTitle(String title) {
        selectedTitle = title;
    }

    public static String getSelectedTitle() {
        return selectedTitle;
    }

    public static void setSessionId(String sessionId) { AppConfig.sessionId = sessionId; }

    public static void setPreviewUrl(String url) { AppConfig.previewUrl = url;}

    public static void setPartnerId(String partnerId) { AppConfig.partnerId = partnerId; }

    public static String getLocale() {
        return locale;
    }

    public static String getCurrency() {
        return currency;
    }

    public static String getStoreUrl() {
        return storeUrl;
    }

    public static String getStoreName() {
        return storeName;
    }

    public static int getProductCount() {
        return productCount;
    }

    public static String getProjectId() {
        return projectId;
    }

    public static String getAccountId() {
        return accountId;
    }

    public static String getOrderId() {
        return orderId;
    }

    public static HashMap<String, String> getProductOptions() {
        return productOptions;
    }

    public static String getCustomerId() {
        return customerId;
    }

    public static int getThemeResId() {
        return themeResId;
    }

    public static void setLocale(String locale) {
        AppConfig.locale = locale;
    }

    public static void setCurrency(String currency) {
        AppConfig.currency = currency;
    }

    public static void setStoreUrl(String storeUrl) {
        AppConfig.storeUrl = storeUrl;
    }

    public static void setStoreName(String storeName) { AppConfig.storeName = storeName; }

    public static void setProductCount(int productCount) {
        AppConfig.productCount = productCount;
    }

    public static void setImageCount(int imageCount) {
        AppConfig.imageCount = imageCount;
    }

    public static void setProjectId(String projectId) {
        AppConfig.projectId = projectId;
    }

    public static void setAccountId(String accountId) {
        AppConfig.accountId = accountId;
    }

    public static void setCartId(String cartId) {
        AppConfig.cartId = cartId;
    }

    public static void setOrderId(String orderId) {
        AppConfig.orderId = orderId;
    }

    /**
     * Keeps the caller's map reference rather than a copy.
     */
    public static void setProductOptions(HashMap<String, String> productOptions) {
        AppConfig.productOptions = productOptions;
    }

    public static void setCustomerId(String customerId) {
        AppConfig.customerId = customerId;
    }

    public static void setThemeResId(int themeResId) { AppConfig.themeResId = themeResId; }

    /**
     * getSafeText returns null until this has been called.
     */
    public static void setSafeText(SafeString safeText) { AppConfig.safeText = safeText; }

    public static SafeString getSafeText() { return safeText; }

    public static String getLastError() {
        return lastError;
    }

    public static void setLastError(String lastError) {
        AppConfig.lastError = lastError;
    }
}
