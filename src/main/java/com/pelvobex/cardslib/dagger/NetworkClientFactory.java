/*
 * Supplies SincerelyApiClient instances to dependency injection by calling
 * ServiceModule.provideNetworkClient. That method builds a new client on every call, so each get
 * returns a fresh client.
 */
package com.pelvobex.cardslib.dagger;

import com.pelvobex.cardslib.network.SincerelyApiClient;

public final class NetworkClientFactory implements dagger.internal.Factory<SincerelyApiClient> {
  private final ServiceModule module;

  public NetworkClientFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public SincerelyApiClient get() {
    return provideNetworkClient(module);
  }

  public static NetworkClientFactory create(ServiceModule module) {
    return new NetworkClientFactory(module);
  }

  public static SincerelyApiClient provideNetworkClient(ServiceModule instance) {
    // A null from the module fails with a NullPointerException carrying this message.
    return dagger.internal.Preconditions.checkNotNull(
        instance.provideNetworkClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
