/*
 * Supplies ApiService instances to dependency injection. It takes a RestAdapter.Builder and a
 * RequestInterceptor from their providers and passes both to ServiceModule.createApiService, which
 * sets that interceptor on the builder before building. Nothing is cached, so every get call asks
 * both providers again and builds a new service.
 */
package com.pelvobex.cardslib.dagger;

import com.pelvobex.cardslib.network.ApiService;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public final class ApiServiceFactory implements dagger.internal.Factory<ApiService> {
  private final ServiceModule module;
  private final javax.inject.Provider<RestAdapter.Builder> builderProvider;
  private final javax.inject.Provider<RequestInterceptor> interceptorProvider;

  public ApiServiceFactory(
      ServiceModule module,
      javax.inject.Provider<RestAdapter.Builder> builderProvider,
      javax.inject.Provider<RequestInterceptor> interceptorProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public ApiService get() {
    // Arguments are evaluated left to right, so the builder provider runs before the interceptor
    // provider.
    return provideApiService(module, builderProvider.get(), interceptorProvider.get());
  }

  public static ApiServiceFactory create(
      ServiceModule module,
      javax.inject.Provider<RestAdapter.Builder> builderProvider,
      javax.inject.Provider<RequestInterceptor> interceptorProvider) {
    return new ApiServiceFactory(module, builderProvider, interceptorProvider);
  }

  public static ApiService provideApiService(
      ServiceModule instance, RestAdapter.Builder builder, RequestInterceptor interceptor) {
    // A null from the module fails here with a NullPointerException carrying the message below.
    return dagger.internal.Preconditions.checkNotNull(
        instance.createApiService(builder, interceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
