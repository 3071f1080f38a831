/*
 * Supplies a PlacesClient; NetworkModule.createPlacesClient initialises Places with the API key
 * and GiftsManager's application before creating the client, so every get() repeats that
 * initialisation.
 */
package com.pelvobex.lib.di;

import com.google.android.libraries.places.api.net.PlacesClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlacesClientFactory implements Factory<PlacesClient> {
  private final NetworkModule module;

  public PlacesClientFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public PlacesClient get() {
    return proxyProvidePlacesClient(module);
  }

  public static PlacesClientFactory create(NetworkModule module) {
    return new PlacesClientFactory(module);
  }

  /** Proxies {@link NetworkModule#createPlacesClient()}. */
  public static PlacesClient proxyProvidePlacesClient(NetworkModule instance) {
    // Null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.createPlacesClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
