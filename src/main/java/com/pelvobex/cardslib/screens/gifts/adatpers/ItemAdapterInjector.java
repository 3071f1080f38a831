package com.pelvobex.cardslib.screens.gifts.adatpers;

import com.squareup.a.b_2;

/**
 * Writes the event bus directly into a GiftSection field.
 */
public final class ItemAdapterInjector {

  public static void injectEventBus(GiftSection giftSection, b_2 eventBus) {
    giftSection.imageLoader = eventBus;
  }
}
