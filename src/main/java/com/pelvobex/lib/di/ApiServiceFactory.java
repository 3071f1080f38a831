/*
 * Supplies the retrofit 1 ApiService by fetching a RestAdapter.Builder and a RequestInterceptor
 * from their providers and handing both to NetworkModule.createApiService, which builds the
 * adapter and creates the service. No instance is kept, so every get() builds a new adapter from
 * whatever builder the provider returns.
 */
package com.pelvobex.lib.di;

import com.pelvobex.lib.network.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public final class ApiServiceFactory implements Factory<ApiService> {
  private final NetworkModule module;

  private final Provider<RestAdapter.Builder> builderProvider;

  private final Provider<RequestInterceptor> interceptorProvider;

  public ApiServiceFactory(NetworkModule module,
      Provider<RestAdapter.Builder> builderProvider,
      Provider<RequestInterceptor> interceptorProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public ApiService get() {
    // Both providers are read before the module call, and the interceptor passed here replaces the
    // one the builder was configured with.
    return proxyProvideApiService(module, builderProvider.get(), interceptorProvider.get());
  }

  public static ApiServiceFactory create(NetworkModule module,
      Provider<RestAdapter.Builder> builderProvider,
      Provider<RequestInterceptor> interceptorProvider) {
    return new ApiServiceFactory(module, builderProvider, interceptorProvider);
  }

  /** Proxies {@link NetworkModule#createApiService(RestAdapter.Builder, RequestInterceptor)}. */
  public static ApiService proxyProvideApiService(NetworkModule instance,
      RestAdapter.Builder builder, RequestInterceptor interceptor) {
    // Null from the module raises NullPointerException with this message.
    return Preconditions.checkNotNull(instance.createApiService(builder, interceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
