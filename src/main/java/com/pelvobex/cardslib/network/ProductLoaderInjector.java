/*
 * Static setters that assign a ProductLoader's package-visible api and appComponent fields and its
 * protected session field, one field for each method.
 */
package com.pelvobex.cardslib.network;

import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.dagger.ImageLoader;

public final class ProductLoaderInjector {
  public static void injectAppComponent(ProductLoader instance, ImageLoader appComponent) {
    instance.appComponent = appComponent;
  }

  public static void injectApi(ProductLoader instance, SincerelyApiClient api) {
    instance.api = api;
  }

  public static void injectSession(ProductLoader instance, AppPreferences session) {
    instance.session = session;
  }
}
