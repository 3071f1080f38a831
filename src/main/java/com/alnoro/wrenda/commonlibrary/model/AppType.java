package com.alnoro.wrenda.commonlibrary.model;

/**
 * The product types the photo picker tells apart, under their app names.
 */
public class AppType {
    public static final ProductType FreePrints = ProductType.FreePrints;
    public static final ProductType PhotoBooks = ProductType.PhotoBooks;
    public static final ProductType PhotoTitles = ProductType.PhotoTitles;
    public static final ProductType EasyTitle = ProductType.EasyTitle;
}
