/*
 * Supplies PlacesClient instances. Each get runs ServiceModule.providePlacesClient, which
 * initializes Places with the key from string resources and then creates a client.
 */
package com.pelvobex.cardslib.dagger;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class PlacesClientFactory implements dagger.internal.Factory<PlacesClient> {
  private final ServiceModule module;

  public PlacesClientFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public PlacesClient get() {
    return providePlacesClient(module);
  }

  public static PlacesClientFactory create(ServiceModule module) {
    return new PlacesClientFactory(module);
  }

  public static PlacesClient providePlacesClient(ServiceModule instance) {
    // Throws NullPointerException with this message if the module returns null.
    return dagger.internal.Preconditions.checkNotNull(
        instance.providePlacesClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
