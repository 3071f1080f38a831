/*
 * Static helpers that assign an API client and an event bus directly into GiftCartManager's
 * package-visible @Inject fields; they rely on sharing that class's package.
 */
package com.pelvobex.cardslib.screens.gifts;

import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.squareup.otto.Bus;

public final class GiftCartManagerInjector {

  public static void injectGiftService(GiftCartManager giftCartManager, SincerelyApiClient giftService) {
    giftCartManager.giftService = giftService;
  }

  public static void injectEventBus(GiftCartManager giftCartManager, Bus eventBus) {
    giftCartManager.eventBus = eventBus;
  }
}
