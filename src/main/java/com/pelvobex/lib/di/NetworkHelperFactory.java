/*
 * Supplies ApiClient via NetworkModule.createNetworkHelper, which returns a new ApiClient with no
 * dependencies on each get().
 */
package com.pelvobex.lib.di;

import com.pelvobex.lib.network.ApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkHelperFactory implements Factory<ApiClient> {
  private final NetworkModule module;

  public NetworkHelperFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public ApiClient get() {
    return proxyProvideNetworkHelper(module);
  }

  public static NetworkHelperFactory create(NetworkModule module) {
    return new NetworkHelperFactory(module);
  }

  /** Proxies {@link NetworkModule#createNetworkHelper()}. */
  public static ApiClient proxyProvideNetworkHelper(NetworkModule instance) {
    // Null from the module triggers NullPointerException here with this message.
    return Preconditions.checkNotNull(instance.createNetworkHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
