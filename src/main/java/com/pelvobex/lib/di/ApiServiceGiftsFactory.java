/*
 * Supplies the retrofit2 ApiServiceGifts interface by taking a Retrofit.Builder from its provider
 * and letting RetrofitModule.createApiServiceGifts build it and create the service proxy. Each
 * get() repeats the build.
 */
package com.pelvobex.lib.di;

import com.pelvobex.lib.network.ApiServiceGifts;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiServiceGiftsFactory implements Factory<ApiServiceGifts> {
  private final RetrofitModule module;

  private final Provider<Retrofit.Builder> retrofitProvider;

  public ApiServiceGiftsFactory(RetrofitModule module,
      Provider<Retrofit.Builder> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiServiceGifts get() {
    // The builder is fetched fresh on every call and is not stored.
    return proxyProvideApiServiceGifts(module, retrofitProvider.get());
  }

  public static ApiServiceGiftsFactory create(RetrofitModule module,
      Provider<Retrofit.Builder> retrofitProvider) {
    return new ApiServiceGiftsFactory(module, retrofitProvider);
  }

  /** Proxies {@link RetrofitModule#createApiServiceGifts(Retrofit.Builder)}. */
  public static ApiServiceGifts proxyProvideApiServiceGifts(RetrofitModule instance,
      Retrofit.Builder builder) {
    // Null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.createApiServiceGifts(builder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
