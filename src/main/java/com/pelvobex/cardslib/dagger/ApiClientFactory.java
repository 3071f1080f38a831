/*
 * Supplies the app's AppPreferences, built from Gson. get() pulls a Gson from its provider and
 * passes it, with the AppModule, to AppModule.provideApiClient. A null return is rejected through
 * Preconditions.checkNotNull.
 */
package com.pelvobex.cardslib.dagger;

import com.google.gson.Gson;
import com.pelvobex.cardslib.application.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiClientFactory implements Factory<AppPreferences> {
  private final AppModule module;
  private final Provider<Gson> gsonProvider;

  public ApiClientFactory(AppModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public AppPreferences get() {
    return createApiClient();
  }

  public AppPreferences createApiClient() {
    // Gson is resolved on each call. If that provider is GsonFactory, which builds a new Gson
    // every time, each AppPreferences gets its own Gson.
    return provideApiClient(module, gsonProvider.get());
  }

  public static ApiClientFactory create(AppModule module, Provider<Gson> gsonProvider) {
    return new ApiClientFactory(module, gsonProvider);
  }

  public static AppPreferences provideApiClient(AppModule instance, Gson gson) {
    return Preconditions.checkNotNull(instance.provideApiClient(gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
