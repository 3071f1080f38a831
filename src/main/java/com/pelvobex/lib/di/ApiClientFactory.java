/*
 * Supplies a GiftsRepository by calling RetrofitModule.createApiClient, which builds a new
 * repository on each get().
 */
package com.pelvobex.lib.di;

import com.pelvobex.lib.network.GiftsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiClientFactory implements Factory<GiftsRepository> {
  private final RetrofitModule module;

  public ApiClientFactory(RetrofitModule module) {
    this.module = module;
  }

  @Override
  public GiftsRepository get() {
    return proxyProvideApiClient(module);
  }

  public static ApiClientFactory create(RetrofitModule module) {
    return new ApiClientFactory(module);
  }

  /** Proxies {@link RetrofitModule#createApiClient()}. */
  public static GiftsRepository proxyProvideApiClient(RetrofitModule instance) {
    // A null result from the module fails at once with NullPointerException instead of entering
    // the graph.
    return Preconditions.checkNotNull(instance.createApiClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
