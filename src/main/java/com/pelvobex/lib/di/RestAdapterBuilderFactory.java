/*
 * Supplies a retrofit 1 RestAdapter.Builder by fetching the request interceptor and the converter
 * from their providers and passing them to NetworkModule.createRestBuilder. That method also sets
 * the base URL, the log level and an OkHttp client with 120-second timeouts. Each get() returns a
 * new builder.
 */
package com.pelvobex.lib.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.Converter;

public final class RestAdapterBuilderFactory implements Factory<RestAdapter.Builder> {
  private final NetworkModule module;

  private final Provider<RequestInterceptor> interceptorProvider;

  private final Provider<Converter> converterProvider;

  public RestAdapterBuilderFactory(NetworkModule module,
      Provider<RequestInterceptor> interceptorProvider,
      Provider<Converter> converterProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
    this.converterProvider = converterProvider;
  }

  @Override
  public RestAdapter.Builder get() {
    // The interceptor is fetched before the converter, and both are fetched again on each call.
    return proxyProvideRestAdapterBuilder(module, interceptorProvider.get(),
        converterProvider.get());
  }

  public static RestAdapterBuilderFactory create(NetworkModule module,
      Provider<RequestInterceptor> interceptorProvider,
      Provider<Converter> converterProvider) {
    return new RestAdapterBuilderFactory(module, interceptorProvider, converterProvider);
  }

  /** Proxies {@link NetworkModule#createRestBuilder(RequestInterceptor, Converter)}. */
  public static RestAdapter.Builder proxyProvideRestAdapterBuilder(NetworkModule instance,
      RequestInterceptor interceptor, Converter converter) {
    // Null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.createRestBuilder(interceptor, converter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
