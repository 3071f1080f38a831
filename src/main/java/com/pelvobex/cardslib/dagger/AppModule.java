/*
 * Holds the construction recipes that the factory classes in this package delegate to: the event
 * bus, Gson and its Retrofit converter, the Glide loader, preferences, analytics clients and a
 * Retrofit RequestInterceptor. Most methods build a new object per call; the bus and the Amplitude
 * client come from shared library singletons.
 */
package com.pelvobex.cardslib.dagger;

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
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.session.PlatformInfoFactory;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.libcommons.gson.DateTypeAdapter;
import com.pelvobex.libcommons.gson.JsonArrayTypeAdapter;
import com.pelvobex.libcommons.gson.JsonObjectTypeAdapter;
import com.pelvobex.libcommons.event.bus.BusProvider;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RequestInterceptor;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

public class AppModule {

    /**
     * A new, empty DropInRequest is returned on every call, so no settings carry over between
     * payment flows.
     */
    DropInRequest provideDropInRequest(){ return new DropInRequest();}

  com.squareup.otto.Bus createBus() {
    return BusProvider.getInstance();
  }

  /**
   * With LOWER_CASE_WITH_UNDERSCORES, a Java field named sessionId maps to the JSON key
   * session_id. JSONObject and JSONArray values go through their own adapters, so they are not
   * reflected field by field.
   */
  Gson provideGson() {
    GsonBuilder gsonBuilder = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .registerTypeAdapter(Date.class, new DateTypeAdapter())
        .registerTypeAdapter(JSONObject.class, new JsonObjectTypeAdapter())
        .registerTypeAdapter(JSONArray.class, new JsonArrayTypeAdapter())
        .setDateFormat(DateTypeAdapter.DATE_FORMATS[0]);
    return gsonBuilder.create();
  }

  Converter provideConverter(Gson gson) {
    return new GsonConverter(gson);
  }

  GlideImageLoader provideConfig(Application app) {
    return new GlideImageLoader(app);
  }

  AppPreferences provideApiClient(Gson gson) {
    return new AppPreferences(gson);
  }

  /**
   * The client name from GiftsManager is passed to initialize, foreground tracking is tied to the
   * Application's lifecycle, and location listening is turned off.
   */
  AmplitudeClient provideAmplitude(Application app) {
      Context appContext = app.getApplicationContext();
      AmplitudeClient client = Amplitude.getInstance().initialize(appContext, GiftsManager.getInstance().getClientName()).enableForegroundTracking(app).disableLocationListening();
      return client;
  }

  /**
   * Returns an AnalyticsTracker bound to the application context, not to any Activity.
   */
  AnalyticsTracker provideImageLoader(Application application) {
    return new AnalyticsTracker(application.getApplicationContext());
  }

  /**
   * The session id is read from prefs inside intercept, so every request carries the current
   * session rather than the one present when the interceptor was created.
   */
  RequestInterceptor provideRequestInterceptor(final Application application, final AppPreferences prefs) {
    return new RequestInterceptor() {
      @Override
      public void intercept(RequestFacade request) {
        PlatformInfoFactory.PlatformInfo platformInfo = PlatformInfoFactory.create(prefs.getSessionId());
        // uid is added only when the platform value is non-empty; every other parameter is always
        // sent.
        if (!TextUtils.isEmpty(platformInfo.getValue())) {
          request.addQueryParam("uid", platformInfo.getValue());
        }
        request.addQueryParam("type", platformInfo.getPlatform());
        // appversion carries the device id and app carries the token, exactly as taken from
        // PlatformInfo.
        request.addQueryParam("appversion", platformInfo.getDeviceId());
        request.addQueryParam("app", platformInfo.getToken());
        request.addQueryParam("design", String.valueOf(1));
        // design is fixed at 1, and scale is the screen density from DeviceUtils, rendered with
        // String.valueOf.
        request.addQueryParam("scale", String.valueOf(DeviceUtils.getDensity(application)));
        request.addQueryParam("device_id", AppState.getClientId());
      }
    };
  }
}
