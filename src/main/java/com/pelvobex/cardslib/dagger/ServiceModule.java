package com.pelvobex.cardslib.dagger;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.ApiConfig;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.network.ApiService;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.Converter;

/**
 * This module creates necessary dependency injection providers for the network client services.
 * @see ApiService
 */
public class ServiceModule {

  /**
   * Provides a rest adapter builder, which is required for the creation of our endpoint
   * interface {@link ApiService}
   * @param interceptor The request interceptor added to every request.
   * @param converter The converter for request and response bodies.
   */
  RestAdapter.Builder createRestAdapterBuilder(RequestInterceptor interceptor, Converter converter) {
    // Longer read and connect timeouts than the defaults
    OkHttpClient httpClient = new OkHttpClient();
    // Both timeouts are 120 seconds: a request may wait up to two minutes to connect, and up to
    // two minutes for each read, before failing.
    httpClient.setReadTimeout(120, TimeUnit.SECONDS);
    httpClient.setConnectTimeout(120, TimeUnit.SECONDS);
    // createApiService replaces the interceptor set here, so this one stays in effect only for
    // services built straight from this builder.
    return new RestAdapter.Builder()
        .setEndpoint(ApiConfig.apiUrl)
        .setLogLevel(ApiConfig.logLevel)
        .setRequestInterceptor(interceptor)
        .setClient(new OkClient(httpClient))
        .setConverter(converter);
  }

  /**
   * Provides our API service, which is used to interact
   * with the various endpoints. See {@link ApiService} for more
   * information.
   * @param builder The {@link retrofit.RestAdapter.Builder} for configuring our endpoint services.
   * @param interceptor An interceptor replacing the one set on the builder
   */
  ApiService createApiService(RestAdapter.Builder builder, RequestInterceptor interceptor) {
    // setRequestInterceptor changes the passed builder itself, so the replacement interceptor
    // stays on it for any later build from the same builder.
    return builder.setRequestInterceptor(interceptor).build().create(ApiService.class);
  }

  /**
   * Provides a network client for our API.
   * @return A new networking client for the API
   */
  SincerelyApiClient provideNetworkClient() {
    return new SincerelyApiClient();
  }

  PlacesClient providePlacesClient() {
    // Places.initialize must run before createClient, which fails if the SDK is uninitialized.
    // Both calls use the application instance rather than an activity context.
    String key = ResourceHelper.getString(AppResources.Strings.placesApiKey);
    Places.initialize(SincerelyApp.getInstance(), key);
    return Places.createClient(SincerelyApp.getInstance());
  }

  AutocompleteSessionToken provideSessionToken() {
    // Each call returns a new token, so every injection starts a separate autocomplete session.
    return AutocompleteSessionToken.newInstance();
  }

  com.smartystreets.api.us_autocomplete_pro.Client provideSmartyClient() {
    // The auth id and token are read from string resources on every call and passed to the
    // credentials constructor in that order.
    String authID = ResourceHelper.getString(AppResources.Strings.smartyAuthId);
    String authToken = ResourceHelper.getString(AppResources.Strings.smartyAuthToken);
    com.smartystreets.api.StaticCredentials credentials = new com.smartystreets.api.StaticCredentials(authID, authToken);
    return new com.smartystreets.api.ClientBuilder(credentials).withCustomBaseUrl(ApiConfig.smartyUrl).buildUsAutocompleteProApiClient();
  }
}
