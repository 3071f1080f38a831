package com.pelvobex.cardslib.deeplink;

import com.pelvobex.cardslib.network.SincerelyApiClient;

/**
 * The field setters for {@link OrderDeepLinkLoader}.
 */
public final class LoaderFieldSetters {
  /**
   * Assigns the package-private api field, so this class must stay in the loader's package.
   */
  public static void setApi(OrderDeepLinkLoader target, SincerelyApiClient api) {
    target.api = api;
  }
}
