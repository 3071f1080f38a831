/*
 * Adapts InkModule's API service method to the injection graph. Each get asks both providers for
 * their current objects and has the module build a new InkApiService from them, so nothing is
 * cached between calls.
 */
package com.pelvobex.android.ink.di;

import com.pelvobex.android.ink.network.InkApiService;

import javax.inject.Provider;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public final class ProvideApiServiceFactory implements dagger.internal.Factory<InkApiService> {
  private final InkModule module;
  private final Provider<RestAdapter.Builder> builderProvider;
  private final Provider<RequestInterceptor> interceptorProvider;

  public ProvideApiServiceFactory(InkModule module, Provider<RestAdapter.Builder> builderProvider,
      Provider<RequestInterceptor> interceptorProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public InkApiService get() {
    // A null from the module is turned into a NullPointerException with this message, instead of a
    // null being handed to the class being injected.
    return dagger.internal.Preconditions.checkNotNull(
        module.provideApiService(builderProvider.get(), interceptorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideApiServiceFactory create(InkModule module,
      Provider<RestAdapter.Builder> builderProvider, Provider<RequestInterceptor> interceptorProvider) {
    return new ProvideApiServiceFactory(module, builderProvider, interceptorProvider);
  }
}
