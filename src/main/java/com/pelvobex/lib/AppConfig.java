/*
 * App-wide constants: debug off, base URLs for the app's API and the Google Places web service,
 * and Retrofit request logging switched off.
 */
package com.pelvobex.lib;

import retrofit.RestAdapter;

/**
 * Configuration class that contains application wide constants
 */

public class AppConfig {
    public static final boolean DEBUG = false;
    public static final String API_BASE_URL = "https://api.company.example/";
    public static final String GOOGLE_PLACES_API_BASE_URL = "https://maps.googleapis.com/maps/api/place/";
    public static final RestAdapter.LogLevel REST_ADAPTER_LOG_LEVEL = RestAdapter.LogLevel.NONE;
}
