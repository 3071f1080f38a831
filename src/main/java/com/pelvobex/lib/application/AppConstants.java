/*
 * Holds the API base address, which can be reassigned at runtime, and the Retrofit and OkHttp
 * logging levels, both set to NONE.
 */
package com.pelvobex.lib.application;

import okhttp3.logging.HttpLoggingInterceptor;
import retrofit.RestAdapter;

public class AppConstants {

    public static String baseUrl = "https://stage.service.example/";

    public static final RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;
    public static final HttpLoggingInterceptor.Level okHttpLogLevel = HttpLoggingInterceptor.Level.NONE;

}
