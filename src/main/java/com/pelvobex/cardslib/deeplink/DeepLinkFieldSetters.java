package com.pelvobex.cardslib.deeplink;

import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.squareup.a.b_2;

/**
 * The field setters for {@link DeepLinkHandler}.
 */
public final class DeepLinkFieldSetters {
  /**
   * Assigns the package-private fields of DeepLinkHandler, so this class must stay in the same
   * package.
   */
  public static void setApi(DeepLinkHandler target, SincerelyApiClient p) {
    target.api = p;
  }
  public static void setEventBus(DeepLinkHandler target, b_2 p) {
    target.eventBus = p;
  }
}
