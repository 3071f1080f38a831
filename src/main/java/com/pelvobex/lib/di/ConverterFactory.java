/*
 * Supplies the retrofit 1 Converter by taking Gson from its provider and wrapping it in a
 * GsonConverter through AppModule.provideConverter, so bodies are read and written with that
 * Gson's naming policy and adapters.
 */
package com.pelvobex.lib.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit.converter.Converter;

public final class ConverterFactory implements Factory<Converter> {
  private final AppModule module;

  private final Provider<Gson> gsonProvider;

  public ConverterFactory(AppModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Converter get() {
    // Gson is requested anew on each get(), before the module call.
    return proxyProvideConverter(module, gsonProvider.get());
  }

  public static ConverterFactory create(AppModule module, Provider<Gson> gsonProvider) {
    return new ConverterFactory(module, gsonProvider);
  }

  /** Proxies {@link AppModule#provideConverter(Gson)}. */
  public static Converter proxyProvideConverter(AppModule instance, Gson gson) {
    // Null from the module causes NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideConverter(gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
