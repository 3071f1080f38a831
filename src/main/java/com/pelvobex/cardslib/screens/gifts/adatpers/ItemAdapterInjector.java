/*
 * Assigns the given event Bus to the GiftSection field named imageLoader.
 */
package com.pelvobex.cardslib.screens.gifts.adatpers;

import com.squareup.otto.Bus;

public final class ItemAdapterInjector {

  public static void injectEventBus(GiftSection giftSection, Bus eventBus) {
    giftSection.imageLoader = eventBus;
  }
}
