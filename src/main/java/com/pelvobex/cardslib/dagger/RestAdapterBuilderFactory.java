/*
 * Supplies RestAdapter.Builder instances. It passes a RequestInterceptor and a Converter from
 * their providers to ServiceModule.createRestAdapterBuilder, which sets the endpoint, log level,
 * an OkHttp client with 120 second timeouts, the interceptor and the converter.
 * ServiceModule.createApiService later replaces the interceptor on whatever builder it is given.
 */
package com.pelvobex.cardslib.dagger;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.Converter;

public final class RestAdapterBuilderFactory implements dagger.internal.Factory<RestAdapter.Builder> {
  private final ServiceModule module;
  private final javax.inject.Provider<RequestInterceptor> interceptorProvider;
  private final javax.inject.Provider<Converter> converterProvider;

  public RestAdapterBuilderFactory(
      ServiceModule module,
      javax.inject.Provider<RequestInterceptor> interceptorProvider,
      javax.inject.Provider<Converter> converterProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
    this.converterProvider = converterProvider;
  }

  @Override
  public RestAdapter.Builder get() {
    // The interceptor provider is called before the converter provider, and both are called again
    // on every get.
    return provideRestAdapterBuilder(module, interceptorProvider.get(), converterProvider.get());
  }

  public static RestAdapterBuilderFactory create(
      ServiceModule module,
      javax.inject.Provider<RequestInterceptor> interceptorProvider,
      javax.inject.Provider<Converter> converterProvider) {
    return new RestAdapterBuilderFactory(module, interceptorProvider, converterProvider);
  }

  public static RestAdapter.Builder provideRestAdapterBuilder(
      ServiceModule instance, RequestInterceptor interceptor, Converter converter) {
    // A null builder from the module raises NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(
        instance.createRestAdapterBuilder(interceptor, converter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
