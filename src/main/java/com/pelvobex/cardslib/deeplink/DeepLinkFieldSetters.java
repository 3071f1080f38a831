/*
 * Assigns the package-private api and eventBus fields of a given DeepLinkHandler from outside it,
 * writing each value as passed.
 */
package com.pelvobex.cardslib.deeplink;

import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.squareup.otto.Bus;

/**
 * The field setters for {@link DeepLinkHandler}.
 */
public final class DeepLinkFieldSetters {
  public static void setApi(DeepLinkHandler target, SincerelyApiClient api) {
    target.api = api;
  }
  public static void setEventBus(DeepLinkHandler target, Bus eventBus) {
    target.eventBus = eventBus;
  }
}
