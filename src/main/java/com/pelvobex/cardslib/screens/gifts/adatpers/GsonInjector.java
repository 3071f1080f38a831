/*
 * Assigns a Gson instance directly into a LiveBannerAdapter's gson field.
 */
package com.pelvobex.cardslib.screens.gifts.adatpers;

import com.google.gson.Gson;

public final class GsonInjector {

  public static void injectGson(LiveBannerAdapter liveBannerAdapter, Gson gson) {
    liveBannerAdapter.gson = gson;
  }
}
