/*
 * Gives static, field-by-field access to a Product instance. Each accessProduct$FG$ method returns
 * one field as it is stored, and each accessProduct$FS$ method assigns one field from its second
 * argument with no checks or conversion. Every method reaches straight into the given instance, so
 * none of Product's own getters, setters or validation run, and a null instance fails with a
 * NullPointerException at the field access. The methods hold no state and can be called in any
 * order; reading a field after setting it returns exactly the value set.
 */
package com.pelvobex.cardslib.model.product;

public class ProductAccessor {

    /**
     * Getters like this one return the field's current value without copying or trimming it. For
     * String fields that can be null, since the matching setter stores null as given.
     */
    public static java.lang.String accessProduct$FG$description
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.description;
    }

    public static int accessProduct$FG$pricePremiumSurcharge
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.pricePremiumSurcharge;
    }

    /**
     * Returns the stored int as is. Nothing here combines it with pricePremiumSurcharge,
     * pricePremiumFoldedSurcharge or any other price field, so callers who need a total must do
     * that arithmetic themselves.
     */
    public static int accessProduct$FG$price(com.pelvobex.cardslib.model.product.Product instance) {
        return instance.price;
    }

    public static java.lang.String accessProduct$FG$id
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.id;
    }

    public static boolean accessProduct$FG$isFrontCustomFontDisabled
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.isFrontCustomFontDisabled;
    }

    public static java.lang.String accessProduct$FG$name
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.name;
    }

    public static int accessProduct$FG$pricePacksPerUnitLowest
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.pricePacksPerUnitLowest;
    }

    /**
     * Returns the raw index; nothing here checks it against any list of packs.
     */
    public static int accessProduct$FG$defaultPackIndex
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.defaultPackIndex;
    }

    public static java.lang.String accessProduct$FG$featuredBanner
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.featuredBanner;
    }

    public static java.lang.String accessProduct$FG$previewUrl
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.previewUrl;
    }

    public static int accessProduct$FG$quantity
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.quantity;
    }

    /**
     * Hands back the list reference itself, not a copy. Adding to or removing from the result
     * changes the Product's own previewUrls.
     */
    public static java.util.List<com.pelvobex.cardslib.model.product.Product.CategoryPreview> accessProduct$FG$previewUrls
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.previewUrls;
    }

    /**
     * This is the only double-typed field here. It is returned unrounded, so rounding and
     * formatting for display are left to the caller.
     */
    public static double accessProduct$FG$lowestCredits
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.lowestCredits;
    }

    public static int accessProduct$FG$pricePremiumSurchargeBase
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.pricePremiumSurchargeBase;
    }

    public static java.lang.String accessProduct$FG$subProductCategoryId
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.subProductCategoryId;
    }

    /**
     * Returns the raw int without mapping it onto Orientation or any other type.
     */
    public static int accessProduct$FG$portrait
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.portrait;
    }

    public static java.lang.String accessProduct$FG$mCategoryDefaultText
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.mCategoryDefaultText;
    }

    /**
     * Returned exactly as stored; no parsing or lookup of the key happens here.
     */
    public static java.lang.String accessProduct$FG$deepLinkKey
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.deepLinkKey;
    }

    public static java.lang.String accessProduct$FG$pricePacksPopoverSubtitle
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.pricePacksPopoverSubtitle;
    }

    public static java.lang.String accessProduct$FG$defaultMessage
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.defaultMessage;
    }

    public static java.lang.String accessProduct$FG$thumbUrl
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.thumbUrl;
    }

    /**
     * Returns the status string as stored; no comparison or mapping to fixed values happens here.
     */
    public static java.lang.String accessProduct$FG$inventoryStatus
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.inventoryStatus;
    }

    public static int accessProduct$FG$version(com.pelvobex.cardslib.model.product.Product instance) {
        return instance.version;
    }

    public static boolean accessProduct$FG$isNew
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.isNew;
    }

    /**
     * Plain flag read; no price field is consulted to decide it.
     */
    public static boolean accessProduct$FG$priceShowBanner
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.priceShowBanner;
    }

    public static int accessProduct$FG$pricePremiumFoldedSurcharge
            (com.pelvobex.cardslib.model.product.Product instance) {
        return instance.pricePremiumFoldedSurcharge;
    }

    /**
     * Setters from here on take the new value as fromParcel$$0 and assign it directly. The casts
     * match the declared parameter types, so they change nothing at run time, and String setters
     * accept null and store it as is.
     */
    public static void accessProduct$FS$description
            (com.pelvobex.cardslib.model.product.Product instance, java.lang.String fromParcel$$0) {
        instance.description = (java.lang.String) fromParcel$$0;
    }

    public static void accessProduct$FS$pricePremiumSurcharge
            (com.pelvobex.cardslib.model.product.Product instance, int fromParcel$$0) {
        instance.pricePremiumSurcharge = (int) fromParcel$$0;
    }

    public static void accessProduct$FS$price
            (com.pelvobex.cardslib.model.product.Product instance, int fromParcel$$0) {
        instance.price = (int) fromParcel$$0;
    }

    public static void accessProduct$FS$id
            (com.pelvobex.cardslib.model.product.Product instance, java.lang.String fromParcel$$0) {
        instance.id = (java.lang.String) fromParcel$$0;
    }

    /**
     * Only the flag changes; no font field is cleared or reset alongside it.
     */
    public static void accessProduct$FS$isFrontCustomFontDisabled
            (com.pelvobex.cardslib.model.product.Product instance, boolean fromParcel$$0) {
        instance.isFrontCustomFontDisabled = (boolean) fromParcel$$0;
    }

    public static void accessProduct$FS$name
            (com.pelvobex.cardslib.model.product.Product instance, java.lang.String fromParcel$$0) {
        instance.name = (java.lang.String) fromParcel$$0;
    }

    public static void accessProduct$FS$pricePacksPerUnitLowest
            (com.pelvobex.cardslib.model.product.Product instance, int fromParcel$$0) {
        instance.pricePacksPerUnitLowest = (int) fromParcel$$0;
    }

    /**
     * The index is stored without comparing it to any pack list, so an out-of-range value only
     * shows up where it is later used.
     */
    public static void accessProduct$FS$defaultPackIndex
            (com.pelvobex.cardslib.model.product.Product instance, int fromParcel$$0) {
        instance.defaultPackIndex = (int) fromParcel$$0;
    }

    public static void accessProduct$FS$featuredBanner
            (com.pelvobex.cardslib.model.product.Product instance, java.lang.String fromParcel$$0) {
        instance.featuredBanner = (java.lang.String) fromParcel$$0;
    }

    public static void accessProduct$FS$previewUrl
            (com.pelvobex.cardslib.model.product.Product instance, java.lang.String fromParcel$$0) {
        instance.previewUrl = (java.lang.String) fromParcel$$0;
    }

    public static void accessProduct$FS$quantity
            (com.pelvobex.cardslib.model.product.Product instance, int fromParcel$$0) {
        instance.quantity = (int) fromParcel$$0;
    }

    /**
     * Takes a raw List, so the compiler cannot check that its elements are
     * Product.CategoryPreview. A list of another element type is stored silently and only fails
     * later, when an element is read as CategoryPreview. The reference itself is stored, so the
     * caller and the Product share one list afterwards.
     */
    public static void accessProduct$FS$previewUrls
            (com.pelvobex.cardslib.model.product.Product instance, java.util.List fromParcel$$0) {
        instance.previewUrls = (java.util.List) fromParcel$$0;
    }

    /**
     * The value goes in unchanged, including NaN or infinity.
     */
    public static void accessProduct$FS$lowestCredits
            (com.pelvobex.cardslib.model.product.Product instance, double fromParcel$$0) {
        instance.lowestCredits = (double) fromParcel$$0;
    }

    public static void accessProduct$FS$pricePremiumSurchargeBase
            (com.pelvobex.cardslib.model.product.Product instance, int fromParcel$$0) {
        instance.pricePremiumSurchargeBase = (int) fromParcel$$0;
    }

    public static void accessProduct$FS$subProductCategoryId
            (com.pelvobex.cardslib.model.product.Product instance, java.lang.String fromParcel$$0) {
        instance.subProductCategoryId = (java.lang.String) fromParcel$$0;
    }

    /**
     * Any int is stored, with no range check.
     */
    public static void accessProduct$FS$portrait
            (com.pelvobex.cardslib.model.product.Product instance, int fromParcel$$0) {
        instance.portrait = (int) fromParcel$$0;
    }

    public static void accessProduct$FS$mCategoryDefaultText
            (com.pelvobex.cardslib.model.product.Product instance, java.lang.String fromParcel$$0) {
        instance.mCategoryDefaultText = (java.lang.String) fromParcel$$0;
    }

    public static void accessProduct$FS$deepLinkKey
            (com.pelvobex.cardslib.model.product.Product instance, java.lang.String fromParcel$$0) {
        instance.deepLinkKey = (java.lang.String) fromParcel$$0;
    }

    public static void accessProduct$FS$pricePacksPopoverSubtitle
            (com.pelvobex.cardslib.model.product.Product instance, java.lang.String fromParcel$$0) {
        instance.pricePacksPopoverSubtitle = (java.lang.String) fromParcel$$0;
    }

    public static void accessProduct$FS$defaultMessage
            (com.pelvobex.cardslib.model.product.Product instance, java.lang.String fromParcel$$0) {
        instance.defaultMessage = (java.lang.String) fromParcel$$0;
    }

    public static void accessProduct$FS$thumbUrl
            (com.pelvobex.cardslib.model.product.Product instance, java.lang.String fromParcel$$0) {
        instance.thumbUrl = (java.lang.String) fromParcel$$0;
    }

    public static void accessProduct$FS$inventoryStatus
            (com.pelvobex.cardslib.model.product.Product instance, java.lang.String fromParcel$$0) {
        instance.inventoryStatus = (java.lang.String) fromParcel$$0;
    }

    /**
     * The value is assigned as given; nothing increments it or compares it with the previous
     * version.
     */
    public static void accessProduct$FS$version
            (com.pelvobex.cardslib.model.product.Product instance, int fromParcel$$0) {
        instance.version = (int) fromParcel$$0;
    }

    public static void accessProduct$FS$isNew
            (com.pelvobex.cardslib.model.product.Product instance, boolean fromParcel$$0) {
        instance.isNew = (boolean) fromParcel$$0;
    }

    public static void accessProduct$FS$priceShowBanner
            (com.pelvobex.cardslib.model.product.Product instance, boolean fromParcel$$0) {
        instance.priceShowBanner = (boolean) fromParcel$$0;
    }

    /**
     * Like the other int setters, this stores a negative or zero surcharge without complaint, so
     * any validation has to happen before calling.
     */
    public static void accessProduct$FS$pricePremiumFoldedSurcharge
            (com.pelvobex.cardslib.model.product.Product instance, int fromParcel$$0) {
        instance.pricePremiumFoldedSurcharge = (int) fromParcel$$0;
    }

}
