/*
 * Creates the network clients: a retrofit 1 RestAdapter.Builder over OkHttp and the ApiService
 * built from it, an ApiClient, a Google Places client and session token, and a SmartyStreets US
 * autocomplete client. Keys and credentials come from string resources read through ResourceUtils.
 */
package com.pelvobex.lib.di;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.R;
import com.pelvobex.lib.application.AppConstants;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.ApiService;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.Converter;

public class NetworkModule {

    /**
     * Read and connect timeouts are both 120 seconds; the builder is returned unbuilt so
     * createApiService can finish it.
     */
    RestAdapter.Builder createRestBuilder(RequestInterceptor interceptor, Converter converter) {

        final OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(120L, TimeUnit.SECONDS);
        client.setConnectTimeout(120L, TimeUnit.SECONDS);

        return new RestAdapter.Builder()
                .setEndpoint(AppConstants.baseUrl)
                .setLogLevel(AppConstants.logLevel)
                .setRequestInterceptor(interceptor)
                .setClient(new OkClient(client))
                .setConverter(converter);

    }

    /**
     * Setting the interceptor again overrides the one given to createRestBuilder; the builder is
     * mutated, so any other holder of the same builder sees the change.
     */
    ApiService createApiService(RestAdapter.Builder builder, RequestInterceptor interceptor) {
        return builder
                .setRequestInterceptor(interceptor)
                .build()
                .create(ApiService.class);
    }

    ApiClient createNetworkHelper() {
        return new ApiClient();
    }

    PlacesClient createPlacesClient() {
        // Places.initialize must run before Places.createClient, which refuses to create a client
        // while Places is uninitialised.
        String id = ResourceUtils.getString(R.string.GooglePlaceSearchAPIKey);
        Places.initialize(GiftsManager.getInstance().getApplication(), id);
        return Places.createClient(GiftsManager.getInstance().getApplication());
    }

    AutocompleteSessionToken createSessionToken() {
        return AutocompleteSessionToken.newInstance();
    }

    com.smartystreets.api.us_autocomplete_pro.Client createSmartyClient(){
        // The auth id and token are read from resources on every call and wrapped in
        // StaticCredentials for the client builder.
        String auth_id = ResourceUtils.getString(R.string.smarty_auth_id);
        String auth_token = ResourceUtils.getString(R.string.smarty_auth_token);

        com.smartystreets.api.StaticCredentials key = new com.smartystreets.api.StaticCredentials(auth_id,auth_token);
        return new com.smartystreets.api.ClientBuilder(key).buildUsAutocompleteProApiClient();
    }
}
