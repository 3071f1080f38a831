/*
 * Static setters that assign an ApiService, Gson and AppPrefs to ApiClient's sService, sGson and
 * mSession fields, overwriting whatever value each field already held.
 */
package com.pelvobex.lib.network;

import com.google.gson.Gson;
import com.pelvobex.lib.application.AppPrefs;

/**
 * Injector for {@link ApiClient}.
 */
public final class CardApiServiceInjector {
  public static void injectApiService(ApiClient target, ApiService dep) {
    target.sService = dep;
  }

  public static void injectGson(ApiClient target, Gson dep) {
    target.sGson = dep;
  }

  public static void injectAppPrefs(ApiClient target, AppPrefs dep) {
    target.mSession = dep;
  }
}
