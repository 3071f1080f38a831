/*
 * Assigns a GiftsRepository to a GiftApi's package-private field.
 */
package com.pelvobex.giftslib.api;

import com.pelvobex.lib.network.GiftsRepository;

public final class GiftApiInjector {

  public static void inject(GiftApi api, GiftsRepository giftsRepository) {
    api.giftsRepository = giftsRepository;
  }
}
