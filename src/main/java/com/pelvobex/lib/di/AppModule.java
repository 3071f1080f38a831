/*
 * Builds the app-wide objects the factories in this package ask for: the event bus, a Braintree
 * drop-in request, a configured Gson and the retrofit 1 converter wrapping it, the Glide image
 * loader, preferences, the Amplitude client, a MarketingHandler and the retrofit 1 request
 * interceptor. Gson feeds both the converter and AppPrefs, and AppPrefs plus the Application feed
 * the interceptor, so those must be provided first.
 */
package com.pelvobex.lib.di;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.braintreepayments.api.dropin.DropInRequest;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.util.analytics.MarketingHandler;
import com.pelvobex.lib.util.client.ClientInfo;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.libcommons.event.bus.BusProvider;
import com.pelvobex.libcommons.gson.DateTypeAdapter;
import com.pelvobex.libcommons.gson.JsonArrayTypeAdapter;
import com.pelvobex.libcommons.gson.JsonObjectTypeAdapter;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RequestInterceptor;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

public class AppModule {

    com.squareup.otto.Bus provideBus() {
        return BusProvider.getInstance();
    }

    DropInRequest provideDropInRequest() {
        return new DropInRequest();
    }

    Gson provideGson() {
        // Field names map to lower case with underscores, so a Java field userName is read from
        // and written to the JSON key user_name. Date, JSONObject and JSONArray values go through
        // the registered adapters.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .registerTypeAdapter(JSONObject.class, new JsonObjectTypeAdapter())
                .registerTypeAdapter(JSONArray.class, new JsonArrayTypeAdapter())
                .setDateFormat(DateTypeAdapter.DATE_FORMATS[0])
                .create();
    }

    Converter provideConverter(Gson gson) {
        return new GsonConverter(gson);
    }

    ImageLoader provideImageLoader(Application app) {
        return new ImageLoader(app);
    }

    AppPrefs provideSession(Gson gson) {
        return new AppPrefs(gson);
    }

    AmplitudeClient provideAmplitude(Application application){
        Context appContext = application.getApplicationContext();
        // Initialises Amplitude with the application context and the client name from
        // GiftsManager, turns on foreground session tracking tied to the Application, and turns
        // off location listening. Each call returns the client, so the chain yields it.
        return Amplitude.getInstance().initialize(appContext, GiftsManager.getInstance().getClientName()).enableForegroundTracking(application).disableLocationListening();
    }

    MarketingHandler provideImageCache(Application application){
        return new MarketingHandler(application.getApplicationContext());
    }

    RequestInterceptor provideRequestInterceptor(final Application application, final AppPrefs prefs){
       return new RequestInterceptor() {
                @Override
                public void intercept(RequestFacade request) {
                    // Built at request time, so a changed uid in prefs shows up on the next
                    // request.
                    ClientInfo.Header clientInfo = ClientInfo.createHeader(prefs.getUid());
                    // The uid parameter is sent only when the header name is non-empty; the rest
                    // are added to every request.
                    if (!TextUtils.isEmpty(clientInfo.getName())) {
                        request.addQueryParam("uid", clientInfo.getName());
                    }
                    request.addQueryParam("type", clientInfo.getPlatform());
                    request.addQueryParam("appversion", clientInfo.getVersion());
                    // Both appversion and app carry the version string.
                    request.addQueryParam("app", clientInfo.getVersion());
                    // Sends "1" while prefs report the logged-out state and "0" otherwise.
                    request.addQueryParam("is_firstlaunch", prefs.isLoggedOutState() ? "1" : "0");
                    request.addQueryParam("device_id", AppState.getClientId());
                    request.addQueryParam("design", String.valueOf(1));
                    request.addQueryParam("scale", String.valueOf(UiUtils.getDensity(application)));
                }
            };
    }

}
