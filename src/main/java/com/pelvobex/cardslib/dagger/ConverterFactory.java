/*
 * Supplies the Retrofit Converter. get() takes a Gson from its provider and passes it to
 * AppModule.provideConverter, which wraps it in a GsonConverter. A null return is rejected with
 * Preconditions.checkNotNull.
 */
package com.pelvobex.cardslib.dagger;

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
    return createConverter();
  }

  public Converter createConverter() {
    // The converter uses whichever Gson the provider returns on this call, so its field naming and
    // type adapters come from that Gson.
    return provideConverter(module, gsonProvider.get());
  }

  public static ConverterFactory create(AppModule module, Provider<Gson> gsonProvider) {
    return new ConverterFactory(module, gsonProvider);
  }

  public static Converter provideConverter(AppModule instance, Gson gson) {
    return Preconditions.checkNotNull(instance.provideConverter(gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
