package com.pelvobex.cardslib.application;

import retrofit.RestAdapter;

public class ApiConfig {

    /**
     * Not final, so it can be reassigned at runtime, unlike logLevel.
     */
    public static String apiUrl = "https://api.stage.cards.example/";

    /** The store page of a package (%s), read for the store's version; reassignable like apiUrl. */
    public static String storePageUrl = "https://play.google.com/store/apps/details?id=%s";

    /** The address autocomplete host; reassignable like apiUrl. */
    public static String smartyUrl = "https://us-autocomplete-pro.api.smartystreets.com/lookup";


    public static final RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;

    /**
     * FCUK gets its own preview host and every other brand shares the default. This throws if
     * AppInfo was never set.
     */
    public static String getPhotoPreviewUrl() {
        return AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK ? "https://preview.photocards.example/asset/photo/" : "https://previews.cards.example/asset/photo/";
    }
}
