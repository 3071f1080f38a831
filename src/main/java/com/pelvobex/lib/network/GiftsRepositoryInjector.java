/*
 * Static setters that assign an ApiServiceGifts, Gson, AppPrefs and MarketingHandler to the
 * matching package-private fields of a GiftsRepository.
 */
package com.pelvobex.lib.network;

import com.google.gson.Gson;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.util.analytics.MarketingHandler;

/**
 * Injector for {@link GiftsRepository}.
 */
public final class GiftsRepositoryInjector {
  /**
   * Each setter overwrites its field directly, with no null check.
   */
  public static void injectApi(com.pelvobex.lib.network.GiftsRepository target,
      com.pelvobex.lib.network.ApiServiceGifts dep) {
    target.api = dep;
  }

  public static void injectGson(com.pelvobex.lib.network.GiftsRepository target, Gson dep) {
    target.gson = dep;
  }

  public static void injectSession(com.pelvobex.lib.network.GiftsRepository target, AppPrefs dep) {
    target.session = dep;
  }

  public static void injectAnalytics(com.pelvobex.lib.network.GiftsRepository target,
      MarketingHandler dep) {
    target.analytics = dep;
  }
}
