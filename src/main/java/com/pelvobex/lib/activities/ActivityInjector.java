/*
 * Static setters that each write one dependency into the matching protected field of a
 * BaseActivity, which they can reach because both classes share a package. Each call only assigns,
 * so a null argument leaves that field null, and a second call for the same field overwrites the
 * first value.
 */
package com.pelvobex.lib.activities;

import com.google.gson.Gson;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.GiftsRepository;
import com.pelvobex.lib.util.analytics.MarketingHandler;
import com.squareup.otto.Bus;

public final class ActivityInjector {
  public static void injectComponent(BaseActivity target, ImageLoader component) {
    target.appComponent = component;
  }

  public static void injectNetworkClient(BaseActivity target, ApiClient networkClient) {
    target.networkClient = networkClient;
  }

  public static void injectNetworkService(BaseActivity target, GiftsRepository networkService) {
    target.networkService = networkService;
  }

  public static void injectApplication(BaseActivity target, AppPrefs application) {
    target.application = application;
  }

  public static void injectEventBus(BaseActivity target, Bus eventBus) {
    target.eventBus = eventBus;
  }

  public static void injectSettings(BaseActivity target, MarketingHandler settings) {
    target.settings = settings;
  }

  public static void injectGson(BaseActivity target, Gson gson) {
    target.gson = gson;
  }
}
