/*
 * Reads and writes the fields of a Product from outside its class through static methods, one
 * getter (FG) and one setter (FS) per field. Each method is a single direct field access with no
 * checks or conversion, so passing a null product throws NullPointerException.
 */
package com.pelvobex.lib.model.home;

import java.util.List;

/**
 * Static getters and setters for the protected fields of {@link Product}.
 */
public class ProductFieldAccessor {

    public static int accessProduct$FG$msrp(Product product) {
        return product.msrp;
    }

    public static ProductUrl accessProduct$FG$thumbnailEnhanced(Product product) {
        return product.thumbnailEnhanced;
    }

    public static String accessProduct$FG$thumbnailUrl(Product product) {
        return product.thumbnailUrl;
    }

    public static CommonMonthlyProductConfig accessProduct$FG$config(Product product) {
        return product.config;
    }

    public static String accessProduct$FG$title(Product product) {
        return product.title;
    }

    public static int accessProduct$FG$price(Product product) {
        return product.price;
    }

    /**
     * Returns the product's own list reference, so changes made through it show up in the product.
     */
    public static List<SubproductIdsCandidate> accessProduct$FG$mSubproductIdsCandidates(Product product) {
        return product.mSubproductIdsCandidates;
    }

    public static String accessProduct$FG$dealText(Product product) {
        return product.dealText;
    }

    public static String accessProduct$FG$id(Product product) {
        return product.id;
    }

    public static void accessProduct$FS$msrp(Product product, int msrp) {
        product.msrp = msrp;
    }

    public static void accessProduct$FS$thumbnailEnhanced(Product product, ProductUrl thumbnailEnhanced) {
        product.thumbnailEnhanced = thumbnailEnhanced;
    }

    public static void accessProduct$FS$thumbnailUrl(Product product, String thumbnailUrl) {
        product.thumbnailUrl = thumbnailUrl;
    }

    public static void accessProduct$FS$config(Product product, CommonMonthlyProductConfig config) {
        product.config = config;
    }

    public static void accessProduct$FS$title(Product product, String title) {
        product.title = title;
    }

    public static void accessProduct$FS$price(Product product, int price) {
        product.price = price;
    }

    /**
     * The raw List parameter means element types are not checked here; an element that is not a
     * SubproductIdsCandidate only fails later, with a ClassCastException, when it is read through
     * the typed getter.
     */
    public static void accessProduct$FS$mSubproductIdsCandidates(Product product, List mSubproductIdsCandidates) {
        product.mSubproductIdsCandidates = mSubproductIdsCandidates;
    }

    public static void accessProduct$FS$dealText(Product product, String dealText) {
        product.dealText = dealText;
    }

    public static void accessProduct$FS$id(Product product, String id) {
        product.id = id;
    }
}
